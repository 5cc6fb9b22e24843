/*
 * Builds the ringing-call screen in code: a dark vertical column with the caller's URI and two
 * buttons that act on whatever call the shared linphone Core holds when clicked. The helpers
 * panelRoot, addButton, addHangUp and currentCall are package-visible so that PanelVideoFragment
 * builds its own screen from them.
 */
package com.obmeNex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.linphone.core.Call;

/** Shown over the panel while a call rings: who calls, answer and hang up. */
public class PanelCallFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = panelRoot();
		TextView from = new TextView(getActivity());
		from.setTextColor(0xFFFFFFFF);
		from.setTextSize(30);
		Call call = currentCall();
		// If there is no core or no current call, the caller text stays empty.
		if (call != null) from.setText(call.getRemoteAddress().asStringUriOnly());
		root.addView(from);
		addButton(root, "接聽", 0xFF2E7D32).setOnClickListener(v -> {
			// The call is looked up again on each click because it may have ended since the view
			// was built.
			Call c = currentCall();
			if (c != null) c.accept();
		});
		addHangUp(root);
		return root;
	}

	LinearLayout panelRoot() {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFF202020);
		return root;
	}

	static Call currentCall() {
		return LinphoneMiniManager.mLinphoneCore == null ? null : LinphoneMiniManager.mLinphoneCore.getCurrentCall();
	}

	Button addButton(LinearLayout root, String text, int color) {
		Button b = new Button(getActivity());
		b.setText(text);
		b.setTextColor(0xFFFFFFFF);
		b.setBackgroundColor(color);
		root.addView(b);
		return b;
	}

	void addHangUp(LinearLayout root) {
		addButton(root, "掛斷", 0xFFC62828).setOnClickListener(v -> {
			Call c = currentCall();
			if (c != null) c.terminate();
		});
	}
}
