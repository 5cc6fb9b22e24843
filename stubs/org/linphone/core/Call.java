// Stand-in for a SIP call (the SIP core is not served; see README): keeps the DTMF it sent; its core
// reports each change of state.
package org.linphone.core;

public class Call {
	public enum State { IncomingReceived, OutgoingProgress, StreamsRunning, End, Released }

	private final Core core;
	private final Address remote;
	private final StringBuilder dtmfs = new StringBuilder();

	Call(Core core, Address remote) {
		this.core = core;
		this.remote = remote;
	}
	public Address getRemoteAddress() { return remote; }
	public String getSentDtmfs() { return dtmfs.toString(); }
	public void sendDtmfs(String dtmfs) { this.dtmfs.append(dtmfs); }
	public void accept() { core.changeState(this, State.StreamsRunning); }
	public void terminate() {
		core.changeState(this, State.End);
		core.changeState(this, State.Released);
	}
}
