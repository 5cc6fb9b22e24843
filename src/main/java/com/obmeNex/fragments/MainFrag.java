/*
 * Base class for the backend web screens. It builds a dark column with a back button on top and a
 * JavaScript-enabled WebView filling the rest, loading web_url + "/index/backend/panel.php" +
 * page(). Subclasses override page() to choose the anchor and backCommand() to choose the LIN_RECV
 * COMMAND that the back button broadcasts.
 */
package com.obmeNex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.obmeNex.LinphoneMiniActivity;

/** A backend page over the panel; its back button sends the LIN command that removes it. */
public class MainFrag extends Fragment {
	protected String page() { return ""; }
	protected String backCommand() { return "REV_SIP"; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFF202020);
		Button back = new Button(getActivity());
		back.setText("返回");
		back.setOnClickListener(v -> getActivity().sendBroadcast(
				new Intent(LinphoneMiniActivity.LIN_RECV).putExtra("COMMAND", backCommand())));
		root.addView(back);
		WebView web = new WebView(getActivity());
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(LinphoneMiniActivity.web_url + "/index/backend/panel.php" + page());
		root.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}
}
