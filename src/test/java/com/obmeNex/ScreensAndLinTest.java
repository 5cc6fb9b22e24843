/*
 * Opens each backend screen from its button and closes it with its back button. Also drives the
 * panel's LIN_RECV receiver with COMMAND and TOAST extras to check alarms, the call screen,
 * settings and toasts.
 */
package com.obmeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.sipCall.tpx910.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScreensAndLinTest extends PanelTest {
	@Test
	public void buttonsShowBackendScreensAndRevCommandsRemoveThem() {
		startPanel();
		// The three arrays are index-aligned: button id, fragment tag and page anchor.
		int[] buttons = {R.id.SecLayout, R.id.ＭediaLayout, R.id.ManageLayout};
		String[] tags = {"SEC", "MEDIA", "MANAGE"};
		String[] pages = {"#secure", "#meet", "#manage"};
		for (int i = 0; i < buttons.length; i++) {
			panel.findViewById(buttons[i]).performClick();
			idle();
			Fragment shown = panel.getSupportFragmentManager().findFragmentByTag(tags[i]);
			ViewGroup root = (ViewGroup) shown.getView();
			// MainFrag adds the back button first and the WebView last; in SecureFragment the
			// toggle sits between them.
			WebView web = (WebView) root.getChildAt(root.getChildCount() - 1);
			assertEquals(backend.url() + "/index/backend/panel.php" + pages[i], shadowOf(web).getLastLoadedUrl());
			root.getChildAt(0).performClick();
			idle();
			assertNull(panel.getSupportFragmentManager().findFragmentByTag(tags[i]));
		}
	}

	@Test
	public void linCommandsRaiseAndReleaseAlarms() {
		startPanel();
		// SET_ERR must set isInvade and show SEC, and REV_SEC must remove it.
		lin("COMMAND", "SET_ERR");
		assertTrue(LinphoneMiniManager.isInvade);
		assertNotNull(panel.getSupportFragmentManager().findFragmentByTag("SEC"));
		lin("COMMAND", "REV_SEC");
		assertNull(panel.getSupportFragmentManager().findFragmentByTag("SEC"));

		// Both flags are cleared first so that START_SOS is seen acting on a quiet panel.
		LinphoneMiniActivity.isSec = false;
		LinphoneMiniManager.isSos = false;
		lin("COMMAND", "START_SOS");
		assertTrue(LinphoneMiniManager.isSos);
		assertNotNull(panel.getSupportFragmentManager().findFragmentByTag("SEC"));
		lin("COMMAND", "RELEASE");
		assertFalse(LinphoneMiniManager.isSos);
		// RELEASE clears isSos and tells the page through a javascript: URL carrying the RES value
		// A1 stored by storeSettings.
		assertEquals("javascript:releaseSos(\"A1\")", shadowOf(LinphoneMiniActivity.webview).getLastLoadedUrl());
	}

	@Test
	public void linCommandsForCallSettingsAndToast() {
		startPanel();
		panel.getCall("1");
		idle();
		// CALL_END removes the screen that getCall("1") showed.
		lin("COMMAND", "CALL_END");
		assertNull(panel.getSupportFragmentManager().findFragmentByTag("PANEL_CALL"));
		lin("COMMAND", "START_SET");
		assertEquals(SetActivity.class.getName(), shadowOf(panel).getNextStartedActivityForResult().intent.getComponent().getClassName());
		controller.pause().resume();
		int shown = ShadowToast.shownToastCount();
		lin("TOAST", "hello");
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		// TOAST extras are shown with a TOAST** prefix.
		assertEquals("TOAST**hello", ShadowToast.getTextOfLatestToast());
	}
}
