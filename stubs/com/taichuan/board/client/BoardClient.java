// Stand-in for the board SDK's client (a device, not rebuilt; see README). setLineStatus plays
// the wiring: the loop reports each line whose state changed (1 triggered, 0 recovered, 2 fault).
package com.taichuan.board.client;

import com.taichuan.board.callback.OnLine8StatusCallBack;

import java.util.HashMap;
import java.util.Map;

public class BoardClient {
	private static final BoardClient INSTANCE = new BoardClient();
	private final Map<Byte, Integer> status = new HashMap<>();
	private final Map<Byte, Integer> reported = new HashMap<>();
	private volatile OnLine8StatusCallBack callBack;
	private Thread loop;

	public static BoardClient getInstance() { return INSTANCE; }

	public synchronized void init() {
		for (byte i = 0; i < 8; i++) {
			status.putIfAbsent(i, 0);
			reported.putIfAbsent(i, 0);
		}
	}

	public void setOnLine8StatusCallBack(OnLine8StatusCallBack callBack) { this.callBack = callBack; }

	public synchronized Map<Byte, Integer> getLine8Status() { return new HashMap<>(status); }

	public synchronized void setLineStatus(int line, int state) { status.put((byte) line, state); }

	public synchronized void startLoop() {
		if (loop != null) return;
		loop = new Thread(() -> {
			while (true) {
				poll();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "board-loop");
		loop.setDaemon(true);
		loop.start();
	}

	public void poll() {
		Map<Byte, Integer> changed = new HashMap<>();
		synchronized (this) {
			for (Map.Entry<Byte, Integer> e : status.entrySet()) {
				if (!e.getValue().equals(reported.get(e.getKey()))) changed.put(e.getKey(), e.getValue());
				reported.put(e.getKey(), e.getValue());
			}
		}
		OnLine8StatusCallBack cb = callBack;
		if (cb == null) return;
		for (Map.Entry<Byte, Integer> e : changed.entrySet()) {
			if (e.getValue() == 1) cb.onTriggerLines(e.getKey());
			else if (e.getValue() == 0) cb.onRecover(e.getKey());
			else cb.onFault(e.getKey());
		}
	}
}
