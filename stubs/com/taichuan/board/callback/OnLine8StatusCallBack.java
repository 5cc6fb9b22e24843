// Stand-in for the board SDK's line callback (a device, not rebuilt; see README).
package com.taichuan.board.callback;

public interface OnLine8StatusCallBack {
	void onTriggerLines(int line);
	void onFault(int line);
	void onRecover(int line);
}
