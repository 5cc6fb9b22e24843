package com.obmeNex;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Serial port to the relay board. The port path is the system property "rs485.port"
 * (default /dev/ttyS1); each message is written to it as it is.
 */
public class RS485Manager {
	private static RS485Manager instance;
	private OutputStream out;

	public static synchronized RS485Manager getInstance() {
		if (instance == null) instance = new RS485Manager();
		return instance;
	}

	public synchronized void init() {
		String port = System.getProperty("rs485.port", "/dev/ttyS1");
		try {
			if (out != null) out.close();
			out = new FileOutputStream(port, true);
		} catch (IOException e) {
			out = null;
			Log.e("RS485", "open " + port + ": " + e);
		}
	}

	public synchronized void sendMsg(byte[] msg) {
		if (out == null) init();
		if (out == null) return;
		try {
			out.write(msg);
			out.flush();
		} catch (IOException e) {
			Log.e("RS485", "send: " + e);
		}
	}
}
