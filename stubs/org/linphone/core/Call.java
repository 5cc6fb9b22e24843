// Stand-in for a SIP call (the SIP core is not served; see README): keeps its state and the DTMF it sent.
package org.linphone.core;

public class Call {
	public enum State { Idle, IncomingReceived, OutgoingProgress, StreamsRunning, End, Released }

	private final Core core;
	private final Address remote;
	private State state = State.Idle;
	private final StringBuilder dtmfs = new StringBuilder();

	Call(Core core, Address remote) {
		this.core = core;
		this.remote = remote;
	}
	public State getState() { return state; }
	public Address getRemoteAddress() { return remote; }
	public String getSentDtmfs() { return dtmfs.toString(); }
	public void sendDtmfs(String dtmfs) { this.dtmfs.append(dtmfs); }
	public void accept() { core.changeState(this, State.StreamsRunning); }
	public void terminate() {
		core.changeState(this, State.End);
		core.changeState(this, State.Released);
	}
	void setState(State state) { this.state = state; }
}
