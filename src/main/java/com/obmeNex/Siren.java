package com.obmeNex;

/** The siren on the relay board's fifth output, switched over RS485. */
public class Siren {
	public void init() {
		setSirenStatus(false);
	}

	public void setSirenStatus(boolean status) {
		RS485Manager.getInstance().sendMsg(("#b001" + (status ? "00" : "FF") + "05$").getBytes());
	}
}
