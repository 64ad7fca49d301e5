/*
 * Callback for the coupon search request. Every outcome clears activity.loading. Only a successful
 * reply is parsed, through parseCoupons, and its item count is then handed to the activity's
 * handler.
 */
package app.lanlaren;

import android.os.Message;

import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;

import org.json.JSONObject;

/**
 * Receives the coupon search reply and reports the number of new items to the handler as arg2 of
 * message 4136. Errors only release the loading flag.
 */
final class ApiResponseListener implements TopApiListener {
	private ListZheKouSearchOkActivity activity;

	ApiResponseListener(ListZheKouSearchOkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete(JSONObject json) {
		try {
			// The flag is cleared before parsing, so a reply that fails to parse still leaves the
			// activity free to request again.
			activity.loading = false;
			int count = activity.parseCoupons(json);
			if (activity.handler != null) {
				Message msg = new Message();
				msg.what = 4136;
				// ResultHandler reads only arg2, so obj carries nothing.
				msg.obj = "";
				// A count of 0 means the page added nothing, and ResultHandler treats that as the
				// end of the list.
				msg.arg2 = count;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(ApiError error) {
		activity.loading = false;
	}

	@Override
	public final void onException(Exception e) {
		activity.loading = false;
	}
}
