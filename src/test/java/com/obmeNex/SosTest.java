/*
 * Covers the SOS button and the PIN dialogs that the web page opens through its Android interface.
 * The button must set isSos, play the alarm, write output 05 to RS485, show SEC and post an alert
 * with alertpoint 0, and 61 s of looper time must undo the flag and switch the output off. The
 * dialogs take digits from their keypad views and a submit. The release PIN is 1234 until changed,
 * and a changed PIN is stored under PREF_DATA RELEASE.
 */
package com.obmeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.sipCall.tpx910.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SosTest extends PanelTest {
	/**
	 * change selects the modify dialog instead of the release dialog. The PIN is typed and
	 * submitted before the dialog is returned.
	 */
	private Dialog pinDialog(boolean change, String pin) {
		if (change) android().sosModifyDialog(); else android().sosDialog();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, pin);
		return dialog;
	}

	private static void type(Dialog dialog, String pin) {
		int[] keys = {R.id.sos0, R.id.sos1, R.id.sos2, R.id.sos3, R.id.sos4, R.id.sos5, R.id.sos6, R.id.sos7, R.id.sos8, R.id.sos9};
		// Each character indexes keys by its offset from '0', so the pin must contain only digits.
		for (char c : pin.toCharArray()) dialog.findViewById(keys[c - '0']).performClick();
		dialog.findViewById(R.id.sos_submit).performClick();
		idle();
	}

	@Test
	public void sosButtonAlertsBackendSoundsSirenAndShowsSecurePage() throws Exception {
		startPanel();
		waitForBoard();
		LinphoneMiniManager.isSos = false;
		int before = rs485Sent().length();
		panel.findViewById(R.id.SosLayout).performClick();
		idle();
		assertTrue(LinphoneMiniManager.isSos);
		assertTrue(LinphoneMiniActivity.sound_sos.isPlaying());
		assertTrue(rs485Sent().substring(before).contains("#b001000" + 5 + "$"));
		assertNotNull(panel.getSupportFragmentManager().findFragmentByTag("SEC"));
		waitFor(() -> backend.posts("sendalert").stream().anyMatch(p -> "0".equals(p.get("alertpoint")) && "SN01".equals(p.get("device_sn"))), 5000);

		// After 61 s of looper time, isSos must be false and the FF message for output 05 must
		// have been written.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(LinphoneMiniManager.isSos);
		assertTrue(rs485Sent().substring(before).contains("#b001FF05$"));
	}

	@Test
	public void releaseDialogChecksPin() {
		startPanel();
		Dialog dialog = pinDialog(false, "12");
		assertTrue(dialog.isShowing());
		// After 12 is typed, the first input box shows 1.
		assertEquals("1", ((TextView) dialog.findViewById(R.id.input_1)).getText().toString());
		// A wrong PIN shows an error toast and clears the boxes, but the dialog stays open.
		type(dialog, "99");
		assertEquals("密碼錯誤", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) dialog.findViewById(R.id.input_1)).getText().toString());
		// The default PIN 1234 closes the dialog and tells the page to release SOS for resident
		// A1.
		type(dialog, "1234");
		assertEquals("SOS解除", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals("javascript:releaseSos(\"A1\")", shadowOf(LinphoneMiniActivity.webview).getLastLoadedUrl());
	}

	@Test
	public void changePinDialogStoresNewPin() {
		startPanel();
		// The modify dialog first checks the current PIN and then takes the new one.
		Dialog dialog = pinDialog(true, "1234");
		assertEquals("密碼正確。", ShadowToast.getTextOfLatestToast());
		type(dialog, "5678");
		assertEquals("密碼修改完成。", ShadowToast.getTextOfLatestToast());
		assertEquals("5678", app().getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE).getString("RELEASE", ""));
		// Afterwards the old PIN fails and the new one closes the release dialog.
		pinDialog(false, "1234");
		assertEquals("密碼錯誤", ShadowToast.getTextOfLatestToast());
		Dialog release = pinDialog(false, "5678");
		assertFalse(release.isShowing());
	}
}
