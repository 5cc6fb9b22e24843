/*
 * Builds a form in code with one EditText per KEYS entry, prefilled from PREF_DATA, followed by a
 * save and a cancel button, all inside a ScrollView. Save writes every field trimmed and finishes
 * with savedCode(), which SetActivity overrides to return SET. Cancel returns CATCH without
 * saving. Both paths use RESULT_OK, so callers tell them apart only by the CODE extra.
 */
package com.obmeNex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** SIP account and backend settings, stored in PREF_DATA; returns CODE FILLED (saved) or CATCH (cancelled). */
public class RegistrationActivity extends Activity {
	static final String[] KEYS = {"USER", "DOMAIN", "PWD", "URL", "NUM", "RES"};
	/**
	 * HINTS must stay index-aligned with KEYS.
	 */
	static final String[] HINTS = {"SIP 帳號", "SIP 網域 (IP:埠)", "SIP 密碼", "後台網址", "裝置序號", "住戶編號"};
	final EditText[] fields = new EditText[KEYS.length];

	protected String savedCode() { return "FILLED"; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < KEYS.length; i++) {
			fields[i] = new EditText(this);
			fields[i].setHint(HINTS[i]);
			fields[i].setText(settings.getString(KEYS[i], ""));
			form.addView(fields[i]);
		}
		Button save = new Button(this);
		save.setText("儲存");
		save.setOnClickListener(v -> {
			SharedPreferences.Editor editor = settings.edit();
			for (int i = 0; i < KEYS.length; i++) editor.putString(KEYS[i], fields[i].getText().toString().trim());
			// commit writes synchronously, so the values are stored before the caller handles the
			// result and reloads them.
			editor.commit();
			done(savedCode());
		});
		form.addView(save);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(v -> done("CATCH"));
		form.addView(cancel);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(form);
		setContentView(scroll);
	}

	private void done(String code) {
		setResult(RESULT_OK, new Intent().putExtra("CODE", code));
		finish();
	}
}
