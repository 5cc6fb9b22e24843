/*
 * Android service whose creation builds the LinphoneMiniManager and, with it, the shared Core. It
 * allows no binding.
 */
package com.obmeNex.tool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obmeNex.LinphoneMiniManager;

/** Keeps the SIP core running for the panel. */
public class RelayService extends Service {
	public static boolean isReady() { return LinphoneMiniManager.isReady(); }

	@Override
	public void onCreate() {
		super.onCreate();
		// The manager is kept only through the static fields it sets.
		new LinphoneMiniManager(this);
	}

	@Override
	public IBinder onBind(Intent intent) { return null; }
}
