/*
 * Reuses MainFrag's view and inserts a ToggleButton between the back button and the WebView, bound
 * both ways to the static LinphoneMiniActivity.isSetOn.
 */
package com.obmeNex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.obmeNex.LinphoneMiniActivity;

/** The security page, with the one control that arms and disarms the door and window lines. */
public class SecureFragment extends MainFrag {
	@Override
	protected String page() { return "#secure"; }
	@Override
	protected String backCommand() { return "REV_SEC"; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		ToggleButton arm = new ToggleButton(getActivity());
		arm.setTextOn("已布防");
		arm.setTextOff("已撤防");
		// The toggle starts from the current flag, so reopening the screen shows the stored armed
		// state.
		arm.setChecked(LinphoneMiniActivity.isSetOn);
		arm.setOnCheckedChangeListener((button, checked) -> LinphoneMiniActivity.isSetOn = checked);
		// BoardInputTest finds the control by this index 1.
		root.addView(arm, 1);
		return root;
	}
}
