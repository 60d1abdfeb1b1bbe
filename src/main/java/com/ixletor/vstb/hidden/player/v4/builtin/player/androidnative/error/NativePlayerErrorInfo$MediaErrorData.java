/*
 * Holds the immutable what and extra integers reported with a native media error, read back
 * through getters.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.error;

public class NativePlayerErrorInfo$MediaErrorData {
	private final int what;
	private final int extra;
	
	public NativePlayerErrorInfo$MediaErrorData(int what, int extra) {
		this.what = what;
		this.extra = extra;
	}
	
	public int getWhat() {
		return what;
	}
	
	public int getExtra() {
		return extra;
	}
}
