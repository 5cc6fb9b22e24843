/*
 * Drives board input lines through BoardClient and checks the backend alerts, alarm flags and
 * security screen the panel produces. Each test starts the panel and waits for its background
 * start-up before touching any line.
 */
package com.obmeNex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.sipCall.tpx910.R;

import com.taichuan.board.client.BoardClient;

import org.junit.Test;

public class BoardInputTest extends PanelTest {
	/**
	 * True when any sendalert post carried an alertpoint equal to the given line number.
	 */
	private boolean alerted(int point) {
		return backend.posts("sendalert").stream().anyMatch(p -> String.valueOf(point).equals(p.get("alertpoint")));
	}

	@Test
	public void triggeredAlarmLineAlertsBackendAndStartsAlarm() {
		startPanel();
		waitForBoard();
		LinphoneMiniManager.isSos = false;
		BoardClient.getInstance().setLineStatus(5, 1);
		waitFor(() -> alerted(5) && LinphoneMiniManager.isSos, 10000);
		assertNotNull(panel.getSupportFragmentManager().findFragmentByTag("SEC"));
		// The line is lowered again so that later tests begin from a quiet line.
		BoardClient.getInstance().setLineStatus(5, 0);
	}

	/**
	 * Raises the line, holds it for 300 ms of real time, then lowers it, so the panel sees a
	 * trigger followed by a recovery.
	 */
	private void recoverLine(int line) throws Exception {
		BoardClient.getInstance().setLineStatus(line, 1);
		Thread.sleep(300);
		BoardClient.getInstance().setLineStatus(line, 0);
	}

	private ToggleButton securityControl() {
		panel.findViewById(R.id.SecLayout).performClick();
		idle();
		ViewGroup root = (ViewGroup) panel.getSupportFragmentManager().findFragmentByTag("SEC").getView();
		return (ToggleButton) root.getChildAt(1);
	}

	@Test
	public void recoveredDoorLineReportsIntrusionOnlyWhenArmed() throws Exception {
		startPanel();
		waitForBoard();
		ToggleButton arm = securityControl();
		arm.performClick();
		LinphoneMiniManager.isInvade = false;
		recoverLine(2);
		waitFor(() -> alerted(2) && LinphoneMiniManager.isInvade, 10000);
		assertNotNull(panel.getSupportFragmentManager().findFragmentByTag("SEC"));
		arm.performClick();
		assertFalse(arm.isChecked());
		recoverLine(1);
		Thread.sleep(1000);
		idle();
		assertFalse(alerted(1));
	}

	@Test
	public void recoveredSosLineAlertsBackendAndStartsAlarm() throws Exception {
		startPanel();
		waitForBoard();
		LinphoneMiniManager.isSos = false;
		recoverLine(7);
		waitFor(() -> alerted(7) && LinphoneMiniManager.isSos, 10000);
		// This relies on the alarm media info registered in startPanel, which lets the shadow
		// player report that it is playing.
		assertTrue(LinphoneMiniActivity.sound_sos.isPlaying());
	}
}
