/*
 * Runs calls through the linphone Core that RelayService creates. Checks the call and video
 * fragments, the wake lock, DTMF door opening and the sleep screen that the panel ties to call
 * state, plus the intercom path through getCall.
 */
package com.obmeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.obmeNex.tool.RelayService;
import com.obmeNex.tool.SleepActivity;

import org.junit.Test;
import org.linphone.core.Call;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CallTest extends PanelTest {
	/** The relay service as the system starts it for the panel, before the panel waits for it. */
	private void startServiceAndPanel() {
		// The service must be created before startPanel so that the Core already exists when the
		// panel starts.
		Robolectric.buildService(RelayService.class).create();
		assertTrue(RelayService.isReady());
		startPanel();
	}

	@Test
	public void incomingCallStreamsAndEndShowFragmentsAndHoldWakeLock() {
		startServiceAndPanel();
		// receiveCall starts an incoming call. While it rings, the panel must show PANEL_CALL and
		// hold the wake lock.
		Call call = LinphoneMiniManager.mLinphoneCore.receiveCall("sip:door@localhost");
		idle();
		assertNotNull(panel.getSupportFragmentManager().findFragmentByTag("PANEL_CALL"));
		assertTrue(LinphoneMiniActivity.wl.isHeld());

		call.accept();
		idle();
		assertNotNull(panel.getSupportFragmentManager().findFragmentByTag("PANEL_VID"));
		// With the streams running, OPEN_DOOR must send DTMF 9# and show it in a toast with the
		// TOAST** prefix.
		lin("COMMAND", "OPEN_DOOR");
		assertEquals("9#", call.getSentDtmfs());
		assertEquals("TOAST**DTMF_9#", ShadowToast.getTextOfLatestToast());

		call.terminate();
		idle();
		// Ending the call removes the video screen and releases the wake lock.
		assertNull(panel.getSupportFragmentManager().findFragmentByTag("PANEL_VID"));
		assertFalse(LinphoneMiniActivity.wl.isHeld());
		// With no call left, the same command toasts DTMF_FAILED.
		lin("COMMAND", "OPEN_DOOR");
		assertEquals("TOAST**DTMF_FAILED", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getCallFromIntercomShowsAndRemovesCallScreen() {
		startPanel();
		// getCall takes a string flag: "1" shows the call screen and "0" removes it.
		panel.getCall("1");
		idle();
		assertNotNull(panel.getSupportFragmentManager().findFragmentByTag("PANEL_CALL"));
		panel.getCall("0");
		idle();
		assertNull(panel.getSupportFragmentManager().findFragmentByTag("PANEL_CALL"));
	}

	@Test
	public void sleepScreenCoversIdlePanelButNotRunningCall() {
		startServiceAndPanel();
		Call call = LinphoneMiniManager.mLinphoneCore.receiveCall("sip:door@localhost");
		// Waiting sleep_sec plus 1000 ms of looper time while a call rings must not start
		// SleepActivity.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(LinphoneMiniActivity.sleep_sec + 1000));
		assertNull(shadowOf(panel).getNextStartedActivity());
		call.terminate();
		// After the call ends, the panel is paused and resumed. The same wait must then start
		// SleepActivity.
		controller.pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(LinphoneMiniActivity.sleep_sec + 1000));
		assertEquals(SleepActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
	}
}
