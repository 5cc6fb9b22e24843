/*
 * Builds the linphone Core through Factory and keeps it, with two alarm flags, in static fields
 * that the panel and the tests read directly.
 */
package com.obmeNex;

import android.content.Context;

import org.linphone.core.Core;
import org.linphone.core.Factory;

/** Owns the SIP core and the panel's alarm flags. */
public class LinphoneMiniManager {
	public static boolean isSos = false;
	public static boolean isInvade = false;
	public static Core mLinphoneCore;
	private static LinphoneMiniManager instance;

	public LinphoneMiniManager(Context context) {
		mLinphoneCore = Factory.instance().createCore(null, null, context);
		instance = this;
	}

	/**
	 * This becomes true once a constructor has run, and nothing resets it.
	 */
	public static boolean isReady() { return instance != null; }
}
