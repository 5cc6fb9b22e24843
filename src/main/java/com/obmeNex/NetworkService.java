/*
 * Takes a one-time snapshot of connectivity into the static LinphoneMiniActivity.network and does
 * not watch for later changes.
 */
package com.obmeNex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Sets LinphoneMiniActivity.network from the device's connectivity. */
public class NetworkService {
	public static void startNetworkService(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing ConnectivityManager and no active network count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		LinphoneMiniActivity.network = info != null && info.isConnected();
	}
}
