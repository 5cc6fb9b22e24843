package com.obmeNex;

import android.content.Context;

/** The screen the panel is on, as stored under PREF_DATA "ACT". */
public class PhoneInfo {
	public static String act = "";

	public static void restoreActPrefs() {
		act = LinphoneMiniActivity.getCtx().getSharedPreferences("PREF_DATA", Context.MODE_PRIVATE).getString("ACT", "");
	}
}
