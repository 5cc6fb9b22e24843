package com.obmeNex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Shown while the call's streams run: open the door (LIN OPEN_DOOR) and hang up. */
public class PanelVideoFragment extends PanelCallFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = panelRoot();
		addButton(root, "開門", 0xFF1565C0).setOnClickListener(v -> getActivity().sendBroadcast(
				new Intent(LinphoneMiniActivity.LIN_RECV).putExtra("COMMAND", "OPEN_DOOR")));
		addHangUp(root);
		return root;
	}
}
