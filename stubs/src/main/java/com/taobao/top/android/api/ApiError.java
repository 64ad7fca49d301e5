/* Stand-in for the TOP open-platform Android SDK (not served by any registry here): an error reply of the gateway. */
package com.taobao.top.android.api;

public class ApiError {
	public final String code;
	public final String msg;

	public ApiError(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return code + ": " + msg;
	}
}
