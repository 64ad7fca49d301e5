/*
 * Callback for a TOP API request made by the notice list activity. Every outcome clears the
 * activity's isFetching flag. On a non-null response it lets the activity parse the convert result
 * and, if a messageHandler exists, posts message 4144. That message carries arg1 as 200, or 0 when
 * parsing threw, and arg2 as the parsed count.
 */
package app.lanlaren;

import android.os.Message;

import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;

import org.json.JSONObject;

final class  NoticeApiListener implements TopApiListener {
	private NoticeListVideoActivity activity;
	NoticeApiListener(NoticeListVideoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onComplete(JSONObject object) {
		try{
			activity.isFetching = false;
			if(object != null){
				int errorCode = 200;
				int convertCount = 0;
				try{
					convertCount = activity.parseConvertResponse(object);
				}catch(Exception ex){ex.printStackTrace();errorCode=0;}
				if(activity.messageHandler != null){
					Message msg = new Message();
					msg.what = 4144;
					msg.obj = "";
					msg.arg1 = errorCode;
					msg.arg2 = convertCount;
					activity.messageHandler.sendMessage(msg);
				}
			}
		}catch(Exception ex){}
	}

	@Override
	public final void onError(ApiError e) {
		activity.isFetching = false;
	}

	@Override
	public final void onException(Exception e) {
		activity.isFetching = false;
	}
}
