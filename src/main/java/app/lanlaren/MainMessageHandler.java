/*
 * Turns messages for the main activity into UI actions, running on the looper of the thread that
 * created it. Message 4097 shows a dialog chosen by the status code in arg1. Code 211 shows an
 * update notice whose two buttons have empty handlers, while every other code shows an exit dialog
 * wired to the exit listeners. Message 4099 asks the main activity instance to send a data update,
 * and every message is then passed to the superclass.
 */
package app.lanlaren;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.a.http.ApiConfig;

final class MainMessageHandler extends Handler{
	
	TuiTuiMainActivity activity;
	MainMessageHandler(TuiTuiMainActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			int errorCode = msg.arg1;
			switch(msg.what){
			case 4097:
				// Default title. For 207 and 208 it is replaced by the text in msg.obj, falling
				// back to a resource string when that text is null or empty.
				String title = activity.getResources().getString(R.string.error_general);
				//频繁登录
				if (msg.arg1 == ApiConfig.statusCode207) {
					title = (String) msg.obj;
					if(title == null || title.equals(""))
						title = activity.getResources().getString(R.string.login_too_frequent);
				}else if(msg.arg1 == ApiConfig.statusCode208){
					title = (String) msg.obj;
					if(title == null || title.equals(""))
						title = activity.getResources().getString(R.string.error_general);
				}
				if(msg.arg1 == ApiConfig.statusCode211){
					title = (String) msg.obj;
					// An update notice with no text is not shown at all.
					if(title == null || title.equals("")) return;
					new AlertDialog.Builder(activity)
					.setTitle(R.string.app_update_title)
					.setMessage(title)
					.setPositiveButton(R.string.app_update_dont, new MainDialogNoopPositiveListener(this))
					.setNegativeButton(R.string.app_update_goto, new MainDialogNoopNegativeListener(this))
					.show();
				}
				else{
					// The error code goes to the negative listener, which redirects only for 208.
					new AlertDialog.Builder(activity)
					.setTitle(R.string.app_exit_title)
					.setMessage(title)
					.setPositiveButton(R.string.app_exit_force, new MainDialogExitPositiveListener(this))
					.setNegativeButton(R.string.app_exit_back, new MainDialogExitNegativeListener(this, errorCode))
					.show();
				}
				break;
			case 4099:
				TuiTuiMainActivity.getInstance().sendDataUpdate();
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {e.printStackTrace();}		
	}
}
