/*
 * Checks the settings round trip. The state dot opens SetActivity, whose saved fields land in
 * PREF_DATA and, once the result comes back, in the panel's static settings. Also covers
 * RegistrationActivity's FILLED and CATCH codes, the state dot's colours for register broadcasts,
 * and the SIP button starting the intercom's HomeActivity.
 */
package com.obmeNex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sipCall.tpx910.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SettingsTest extends PanelTest {
	/**
	 * Walks from the content view to the ScrollView and then to the form LinearLayout. Its
	 * children are the fields in KEYS order, then save, then cancel.
	 */
	private static LinearLayout form(Activity activity) {
		return (LinearLayout) ((ScrollView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void stateDotOpensSetActivityWhoseResultReloadsSettings() {
		startPanel();
		panel.findViewById(R.id.stateDot).performClick();
		ShadowActivity.IntentForResult next = shadowOf(panel).getNextStartedActivityForResult();
		assertEquals(SetActivity.class.getName(), next.intent.getComponent().getClassName());

		// SetActivity is built from the intent the panel started, so it runs as the panel launched
		// it.
		SetActivity set = Robolectric.buildActivity(SetActivity.class, next.intent).setup().get();
		LinearLayout form = form(set);
		String[] values = {"2002", "pbx.local:5070", "secret", backend.url(), "SN02", "B2"};
		for (int i = 0; i < values.length; i++) ((EditText) form.getChildAt(i)).setText(values[i]);
		// The child right after the six fields is the save button.
		form.getChildAt(values.length).performClick();
		assertEquals("SET", shadowOf(set).getResultIntent().getStringExtra("CODE"));
		assertEquals("pbx.local:5070", app().getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE).getString("DOMAIN", ""));

		// The result is handed back as the system would deliver it. The panel then reloads
		// settings and splits DOMAIN "pbx.local:5070" at the colon into domainIP pbx.local and
		// domainPort 5070.
		shadowOf(panel).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		idle();
		assertEquals("2002", LinphoneMiniActivity.acnt);
		assertEquals("pbx.local", LinphoneMiniActivity.domainIP);
		assertEquals("5070", LinphoneMiniActivity.domainPort);
		assertEquals("SN02", LinphoneMiniActivity.manage_num);
	}

	@Test
	public void registrationSavesFilledAndCancelsWithCatch() {
		RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		// Index KEYS.length is the save button and KEYS.length + 1 is cancel.
		form(reg).getChildAt(RegistrationActivity.KEYS.length).performClick();
		assertEquals("FILLED", shadowOf(reg).getResultIntent().getStringExtra("CODE"));
		RegistrationActivity again = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		form(again).getChildAt(RegistrationActivity.KEYS.length + 1).performClick();
		assertEquals("CATCH", shadowOf(again).getResultIntent().getStringExtra("CODE"));
	}

	@Test
	public void registrationBroadcastColoursStateDot() {
		startPanel();
		ImageView dot = panel.findViewById(R.id.stateDot);
		// Before any register broadcast the dot is yellow.
		assertEquals(R.drawable.yellow48, shadowOf(dot.getDrawable()).getCreatedFromResId());
		// Skips other started services until one from the intercom package, which must carry the
		// stored SIP user 1001 as sipNumber.
		Intent service = shadowOf(panel).getNextStartedService();
		while (!"com.tc.sipintercom".equals(service.getComponent().getPackageName())) service = shadowOf(panel).getNextStartedService();
		assertEquals("com.tc.sipintercom.service.SipEventService", service.getComponent().getClassName());
		assertEquals("1001", service.getStringExtra("sipNumber"));
		// registerCode 200 must turn the dot green, and 503 must turn it red.
		panel.sendBroadcast(new Intent("com.tc.sipintercom.sipregister").putExtra("registerCode", 200));
		idle();
		assertEquals(R.drawable.green_dot, shadowOf(dot.getDrawable()).getCreatedFromResId());
		panel.sendBroadcast(new Intent("com.tc.sipintercom.sipregister").putExtra("registerCode", 503));
		idle();
		assertEquals(R.drawable.red_dot, shadowOf(dot.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sipButtonOpensIntercomHome() {
		startPanel();
		panel.findViewById(R.id.SipLayout).performClick();
		assertEquals("com.tc.sipintercom.ui.activity.HomeActivity", shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
	}
}
