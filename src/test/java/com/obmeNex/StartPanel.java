package com.obmeNex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.obmeNex.tool.RelayService;
import com.sipCall.tpx910.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The start command (see README): the system starts the relay service and the launcher activity
 * with stored settings, against the backend stand-in; runs for -Dpanel.seconds (default 90) and
 * prints the clock, the state dot, the toasts, what went out over RS485 and what was posted to the
 * backend (beside the polls).
 */
public class StartPanel extends PanelTest {
	@Test
	public void run() throws Exception {
		Robolectric.buildService(RelayService.class).create();
		startPanel();
		System.out.println("panel started, backend at " + backend.url());
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("panel.seconds", 90);
		String toast = null, dot = null;
		int sent = 0, posted = 0;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("toast: " + toast);
			}
			String rs485 = rs485Sent();
			if (rs485.length() > sent) System.out.println("RS485: " + rs485.substring(sent));
			sent = rs485.length();
			if (!LinphoneMiniActivity.dotS.equals(dot)) System.out.println("state dot: " + (dot = LinphoneMiniActivity.dotS));
			List<Map<String, String>> posts = backend.posts(null);
			for (Map<String, String> p : posts.subList(posted, posts.size()))
				if (!p.get("mode").equals("findcommand") && !p.get("mode").equals("updateremote")) System.out.println("posted: " + p);
			posted = posts.size();
			System.out.println(((TextView) panel.findViewById(R.id.timeTxt)).getText() + " "
					+ ((TextView) panel.findViewById(R.id.datedayTxt)).getText());
		}
		assertTrue(LinphoneMiniActivity.is30sec);
	}
}
