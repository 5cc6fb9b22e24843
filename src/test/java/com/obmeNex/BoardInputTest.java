package com.obmeNex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taichuan.board.client.BoardClient;

import org.junit.Test;

public class BoardInputTest extends PanelTest {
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
		BoardClient.getInstance().setLineStatus(5, 0);
	}

	@Test
	public void recoveredDoorLineReportsIntrusionWhenArmed() throws Exception {
		startPanel();
		waitForBoard();
		LinphoneMiniActivity.isSetOn = true;
		LinphoneMiniManager.isInvade = false;
		BoardClient.getInstance().setLineStatus(2, 1);
		Thread.sleep(300);
		BoardClient.getInstance().setLineStatus(2, 0);
		waitFor(() -> alerted(2) && LinphoneMiniManager.isInvade, 10000);
		assertNotNull(panel.getSupportFragmentManager().findFragmentByTag("SEC"));
		LinphoneMiniActivity.isSetOn = false;
	}

	@Test
	public void recoveredSosLineAlertsBackendAndStartsAlarm() throws Exception {
		startPanel();
		waitForBoard();
		LinphoneMiniManager.isSos = false;
		BoardClient.getInstance().setLineStatus(7, 1);
		Thread.sleep(300);
		BoardClient.getInstance().setLineStatus(7, 0);
		waitFor(() -> alerted(7) && LinphoneMiniManager.isSos, 10000);
		assertTrue(LinphoneMiniActivity.sound_sos.isPlaying());
	}
}
