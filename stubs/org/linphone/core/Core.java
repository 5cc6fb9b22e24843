// Stand-in for the SIP core (the SIP core is not served; see README): holds the current call and
// tells its listeners of each change; receiveCall brings in a call as a SIP INVITE would.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class Core {
	private final List<CoreListenerStub> listeners = new ArrayList<>();
	private Call currentCall;

	public void addListener(CoreListenerStub listener) { listeners.add(listener); }
	public void removeListener(CoreListenerStub listener) { listeners.remove(listener); }
	public Call getCurrentCall() { return currentCall; }

	public Call receiveCall(String from) {
		Call call = new Call(this, new Address(from));
		currentCall = call;
		changeState(call, Call.State.IncomingReceived);
		return call;
	}

	void changeState(Call call, Call.State state) {
		if (state == Call.State.Released && currentCall == call) currentCall = null;
		for (CoreListenerStub l : new ArrayList<>(listeners)) l.onCallStateChanged(this, call, state, state.name());
	}
}
