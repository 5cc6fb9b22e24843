// Stand-in for the SIP core's factory (the SIP core is not served; see README).
package org.linphone.core;

public class Factory {
	private static final Factory INSTANCE = new Factory();
	public static Factory instance() { return INSTANCE; }
	public Core createCore(String config, String factoryConfig, Object context) { return new Core(); }
}
