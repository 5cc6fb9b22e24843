// Stand-in for the SIP core's listener base class (the SIP core is not served; see README).
package org.linphone.core;

public class CoreListenerStub {
	public void onRegistrationStateChanged(Core core, ProxyConfig cfg, RegistrationState state, String message) {
	}
	public void onCallStateChanged(Core lc, Call call, Call.State cstate, String message) {
	}
}
