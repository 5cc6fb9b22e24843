package com.obmeNex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sipCall.tpx910.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WebBridgeTest extends PanelTest {
	private String text(int id) { return ((TextView) panel.findViewById(id)).getText().toString(); }

	@Test
	public void weatherAndSensorValuesReachTheirViews() {
		startPanel();
		android().getWx("多雲");
		android().getMinT("19");
		android().getMaxT("26");
		android().sendHchoInfo("0.02");
		android().sendLevelInfo("良好");
		android().getWxPhoto("3");
		idle();
		assertEquals("多雲", text(R.id.WxVal));
		assertEquals("19°C~26°C", text(R.id.todayT));
		assertEquals("0.02", text(R.id.hchoTxt));
		assertEquals("良好", text(R.id.levelVal));
		int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
		int icon = hour > 6 && hour < 18 ? R.drawable.ic_d_03 : R.drawable.ic_n_03;
		assertEquals(icon, shadowOf(((ImageView) panel.findViewById(R.id.weather)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pageSwitchingLoadsBackendPages() {
		startPanel();
		String[] pages = {"", "", "#secure", "", "#notify", "#manage", "#meet"};
		for (int page = 4; page <= 6; page++) {
			android().sendMessage(page);
			idle();
			assertEquals(backend.url() + "/index/backend/panel.php" + pages[page], shadowOf(LinphoneMiniActivity.webview).getLastLoadedUrl());
		}
		android().sendMessage(2);
		idle();
		ViewGroup secure = (ViewGroup) panel.getSupportFragmentManager().findFragmentByTag("SEC").getView();
		assertEquals(backend.url() + "/index/backend/panel.php#secure", shadowOf((WebView) secure.getChildAt(secure.getChildCount() - 1)).getLastLoadedUrl());
	}

	@Test
	public void cameraInfoIsStoredPerCamera() {
		startPanel();
		android().camInfo(new String[] {
				"{\"name\":\"門口\",\"ip\":\"cam1.local\",\"set\":\"1\",\"vid_id\":\"admin\",\"vid_pwd\":\"p1\"}",
				"{\"name\":\"車庫\",\"ip\":\"cam2.local\",\"set\":\"1\",\"vid_id\":\"guest\",\"vid_pwd\":\"p2\"}"});
		android().ptInfo(new String[] {"大門"});
		android().actAndroidSos("web");
		idle();
		Context prefs = app();
		assertEquals("cam2.local", prefs.getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE).getString("VID_IP01", ""));
		assertEquals("guest", prefs.getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE).getString("VID_ID01", ""));
		assertEquals("p1", prefs.getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE).getString("VID_PWD00", ""));
		assertEquals("大門", LinphoneMiniActivity.ptsAry[0]);
	}

	@Test
	public void coreSpeaksText() {
		startPanel();
		Object core = shadowOf(LinphoneMiniActivity.webview).getJavascriptInterface("Core");
		try {
			core.getClass().getMethod("speak", String.class).invoke(core, "緊急求救");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		assertEquals("緊急求救", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}
}
