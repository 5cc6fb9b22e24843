/*
 * Checks how the outputs button and backend commands switch the relays. Each change appears as
 * messages appended to the RS485 file, and the swt flags and icon follow. Remote commands are
 * queued in the backend under device SN01, and the panel picks them up by itself within the waits
 * used here.
 */
package com.obmeNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.sipCall.tpx910.R;

import org.junit.Test;

public class OutputsAndRemoteTest extends PanelTest {
	@Test
	public void outputsButtonSwitchesAllRelaysAndIcon() throws Exception {
		startPanel();
		// The port file only grows, so each check looks only at what was written after this saved
		// length.
		int before = rs485Sent().length();
		panel.findViewById(R.id.OutLayout).performClick();
		assertEquals(R.drawable.icon_out, shadowOf(((ImageView) panel.findViewById(R.id.icon_out)).getDrawable()).getCreatedFromResId());
		// One click writes four messages, one each for 01 to 04 in that order, and sets the swt
		// flags.
		assertEquals("#b0010001$#b0010002$#b0010003$#b0010004$", rs485Sent().substring(before));
		assertTrue(LinphoneMiniActivity.swt01 && LinphoneMiniActivity.swt04);
		before = rs485Sent().length();
		panel.findViewById(R.id.OutLayout).performClick();
		assertEquals(R.drawable.icon_out_off, shadowOf(((ImageView) panel.findViewById(R.id.icon_out)).getDrawable()).getCreatedFromResId());
		// The second click writes the same four messages with FF in place of 00. startsWith allows
		// further writes after them.
		assertTrue(rs485Sent().substring(before).startsWith("#b001FF01$#b001FF02$#b001FF03$#b001FF04$"));
	}

	@Test
	public void remoteCommandForOnePointDrivesItsRelayAndReportsDone() throws Exception {
		startPanel();
		int before = rs485Sent().length();
		// addCommand returns the command number, which is later matched against the commanddone
		// report.
		String no = backend.addCommand("SN01", "2", "open");
		waitFor(() -> backend.pendingCommands() == 0, 10000);
		assertTrue(rs485Sent().substring(before).contains("#b0010002$"));
		assertTrue(LinphoneMiniActivity.swt02);
		// The state the panel reports back for SN01 must begin with false*true* after point 2
		// opens.
		waitFor(() -> String.valueOf(backend.remoteState("SN01")).startsWith("false*true*"), 5000);
		assertTrue(backend.posts("commanddone").stream().anyMatch(p -> no.equals(p.get("no"))));
		// The same exchange fills camAry and ptsAry from the backend data: here one camera entry
		// 門口&1 and the first point 大門.
		waitFor(() -> LinphoneMiniActivity.camAry != null && LinphoneMiniActivity.ptsAry != null, 5000);
		assertArrayEquals(new String[] {"門口&1"}, LinphoneMiniActivity.camAry);
		assertEquals("大門", LinphoneMiniActivity.ptsAry[0]);
	}

	@Test
	public void remoteCommandForPointFiveDrivesAllRelays() throws Exception {
		startPanel();
		// Point 5 switches all four relays at once, both on open and on close.
		backend.addCommand("SN01", "5", "open");
		waitFor(() -> backend.pendingCommands() == 0, 10000);
		assertTrue(LinphoneMiniActivity.swt01 && LinphoneMiniActivity.swt02 && LinphoneMiniActivity.swt03 && LinphoneMiniActivity.swt04);
		int before = rs485Sent().length();
		backend.addCommand("SN01", "5", "close");
		waitFor(() -> backend.pendingCommands() == 0, 10000);
		assertTrue(rs485Sent().substring(before).contains("#b001FF01$#b001FF02$#b001FF03$#b001FF04$"));
		assertTrue(!LinphoneMiniActivity.swt01 && !LinphoneMiniActivity.swt04);
		waitFor(() -> String.valueOf(backend.remoteState("SN01")).endsWith("*false"), 5000);
	}
}
