/*
 * Base class for the panel tests under Robolectric. One BackendServer and one RS485 output file
 * are created for the whole JVM, and each test starts the real LinphoneMiniActivity with stored
 * settings that point at that server. Tests call idle or waitFor to run work posted to the main
 * looper, and waitFor also lets real time pass for background threads.
 */
package com.obmeNex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.sipCall.tpx910.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the panel as its users do, against the backend stand-in and an RS485 port in a file. */
@RunWith(RobolectricTestRunner.class)
public abstract class PanelTest {
	static BackendServer backend;
	static File rs485;
	ActivityController<LinphoneMiniActivity> controller;
	LinphoneMiniActivity panel;

	@Before
	public void backendAndPort() throws Exception {
		// The null check makes the server and port file shared by every test class in the JVM.
		// RS485Manager opens the file in append mode, which is why tests measure writes from a
		// saved length.
		if (backend == null) {
			// The system property backend.port sets the server port, with 0 passed when it is
			// unset.
			backend = new BackendServer(Integer.getInteger("backend.port", 0), new File("stubs/backend/backend.json"));
			rs485 = File.createTempFile("rs485", ".out");
			rs485.deleteOnExit();
			// RS485Manager reads this property each time it opens the port, so it must be set
			// before the first send.
			System.setProperty("rs485.port", rs485.getPath());
		}
	}

	static Context app() { return RuntimeEnvironment.getApplication(); }

	/** Settings as RegistrationActivity stores them, and not the first run. */
	static void storeSettings() {
		app().getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE).edit().putString("USER", "1001")
				.putString("DOMAIN", "localhost:5060").putString("PWD", "pw").putString("URL", backend.url())
				.putString("NUM", "SN01").putString("RES", "A1").commit();
		// Marks the run as not the first one in the PREFERENCE file.
		app().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
	}

	LinphoneMiniActivity startPanel() {
		storeSettings();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Gives the alarm sound a 600000 ms duration and no preparation delay, so the shadow
		// MediaPlayer can start it and report isPlaying.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.alarm),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
		// setup drives the activity through create, start, resume and visible before the test
		// touches it.
		controller = Robolectric.buildActivity(LinphoneMiniActivity.class).setup();
		panel = controller.get();
		idle();
		return panel;
	}

	/** Waits for the background start-up (30 s on the first start in this JVM). */
	void waitForBoard() {
		// Allows 45000 ms so the 30 s start-up fits with a margin.
		waitFor(() -> LinphoneMiniActivity.is30sec, 45000);
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static void waitFor(BooleanSupplier done, long ms) {
		// The deadline is in wall-clock time. Each round advances the looper clock by 20 ms and
		// sleeps 20 ms of real time, so a 10000 ms limit allows about 500 rounds.
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final idle runs whatever the satisfied condition left posted.
		idle();
	}

	static String rs485Sent() throws Exception { return new String(Files.readAllBytes(rs485.toPath())); }

	/** The web page's "Android" interface, as the panel hands it to its web view. */
	static LinphoneMiniActivity.WebAppInterface android() {
		return (LinphoneMiniActivity.WebAppInterface) shadowOf(LinphoneMiniActivity.webview).getJavascriptInterface("Android");
	}

	void lin(String extra, String value) {
		// Delivers the extra to the panel's LIN_RECV receiver and idles, so the command has been
		// handled when lin returns.
		panel.sendBroadcast(new Intent(LinphoneMiniActivity.LIN_RECV).putExtra(extra, value));
		idle();
	}
}
