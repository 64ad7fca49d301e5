/* Stand-in for the TOP open-platform Android SDK (not served by any registry here): the listener of an API call. */
package com.taobao.top.android.api;

import org.json.JSONObject;

public interface TopApiListener {
	void onComplete(JSONObject json);

	void onError(ApiError error);

	void onException(Exception e);
}
