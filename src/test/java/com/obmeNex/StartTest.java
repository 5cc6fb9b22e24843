package com.obmeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sipCall.tpx910.R;

import org.junit.Test;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends PanelTest {
	@Test
	public void firstRunOpensRegistration() {
		LinphoneMiniActivity first = Robolectric.buildActivity(LinphoneMiniActivity.class).setup().get();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterRunRestoresSettingsAndInitialisesBoard() throws Exception {
		startPanel();
		assertEquals("1001", LinphoneMiniActivity.acnt);
		assertEquals("localhost", LinphoneMiniActivity.domainIP);
		assertEquals("5060", LinphoneMiniActivity.domainPort);
		assertEquals(backend.url() + "/api/weatherinfo.php", shadowOf(LinphoneMiniActivity.webview).getLastLoadedUrl());
		assertTrue(((TextView) panel.findViewById(R.id.timeTxt)).getText().length() > 0);
		waitForBoard();
		String sent = rs485Sent();
		for (int i = 1; i <= 4; i++) assertTrue(sent.contains("#b001FF0" + i + "$"));
		waitFor(() -> "初始化完畢".equals(ShadowToast.getTextOfLatestToast()), 2000);
	}

	@Test
	public void clockShowsTimeDateAndChineseWeekday() {
		startPanel();
		waitFor(() -> ((TextView) panel.findViewById(R.id.dateTxt)).getText().toString().contains("."), 3000);
		Date now = new Date();
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(now), ((TextView) panel.findViewById(R.id.dateTxt)).getText().toString());
		assertEquals(new SimpleDateFormat("HH:mm").format(now), ((TextView) panel.findViewById(R.id.timeTxt)).getText().toString());
		assertEquals(panel.weekDayZH(new SimpleDateFormat("EEEE").format(now)), ((TextView) panel.findViewById(R.id.datedayTxt)).getText().toString());
		assertTrue(((TextView) panel.findViewById(R.id.datedayTxt)).getText().toString().startsWith("星期"));
	}
}
