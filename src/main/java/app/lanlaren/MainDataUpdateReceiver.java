/*
 * Receives broadcasts from the background service and copies their data into the main activity.
 * Location updates go into the shared static appState and are also written to AppPrefs. Message
 * updates are forwarded to sendListUpdate, and a service status sets the activity's syncEnabled
 * field. Actions are matched by exact string. Other actions and other dataupdatetype values are
 * ignored, and any exception is printed and swallowed.
 */
package app.lanlaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.prefs.AppPrefs;

final class MainDataUpdateReceiver extends BroadcastReceiver {
	private TuiTuiMainActivity activity;
	
	MainDataUpdateReceiver(TuiTuiMainActivity tuiTuiMainActivity) {
		this.activity = tuiTuiMainActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if ("app.lanlaren.dataupdate_from_service".equals(action)) {
				// A missing extra gives -1, which matches no case, so the broadcast does nothing.
				int dataupdatetype = intent.getIntExtra("dataupdatetype", -1);
				switch (dataupdatetype) {
				// 现在唯一支持的操作是更新位置数据
				case 1:
					TuiTuiMainActivity.appState.cid = intent.getIntExtra("CELLID", 0);
					TuiTuiMainActivity.appState.lac = intent.getIntExtra("LAC", 0);
					String temp = intent.getStringExtra("MNC");
					
					// A null string extra keeps the previous appState value, while the integer
					// cell fields fall back to 0 when absent.
					if(temp != null) TuiTuiMainActivity.appState.mnc = temp;
					
					temp = intent.getStringExtra("MCC");
					if(temp != null) TuiTuiMainActivity.appState.mcc = temp;
					
					temp = intent.getStringExtra("WIFI");
					if(temp != null) TuiTuiMainActivity.appState.wifi = temp;
					
					try {
						//更新accuracy数值，精度变差时放弃本次位置更新
						temp = intent.getStringExtra("DISCURRENTACY");
						if(temp != null){
							float acyUpdate = AsyncImageLoader.parseFloat(temp);
							float acyCurrent = AsyncImageLoader.parseFloat(TuiTuiMainActivity.appState.currentAcy);
							// Rejects a fix that is not more accurate. With a stored accuracy of
							// 20 and an incoming 35, 35>=20 and both are positive, so break leaves
							// the switch and the coordinates and the cache are not touched. If
							// either parsed value is 0 or less, the check passes and the new
							// accuracy is stored.
							if (acyUpdate>=acyCurrent && acyUpdate>0 && acyCurrent>0) {
								break;
							}
							TuiTuiMainActivity.appState.currentAcy = temp;
						}
					} catch (Exception e) {e.printStackTrace();}

					//更新跟位置有关的东西吧
					temp = intent.getStringExtra("DISCURRENTLON");
					// Empty strings are treated like missing ones, so a blank value never
					// overwrites known coordinates.
					if(temp != null && !temp.equals("")){
						TuiTuiMainActivity.appState.currentLon = temp;
					}
					
					temp = intent.getStringExtra("DISCURRENTLAT");
					if(temp != null && !temp.equals("")){
						TuiTuiMainActivity.appState.currentLat = temp;
					}
					
					//缓存上次的地理位置
					AppPrefs.setConfigString(context, "DISCURRENTACY", TuiTuiMainActivity.appState.currentAcy);
					// The cache writes whatever appState now holds, so unchanged fields are
					// rewritten with their old values.
					AppPrefs.setConfigString(context, "DISCURRENTLON", TuiTuiMainActivity.appState.currentLon);
					AppPrefs.setConfigString(context, "DISCURRENTLAT", TuiTuiMainActivity.appState.currentLat);
					break;

				}
				// 消息更新
			} else if ("app.lanlaren.msgupdate_from_service".equals(action)) {
				int pushmsgid = intent.getIntExtra("pushmsgid", -1);
				int update=intent.getIntExtra("update_type", -1);

				// Both ids default to -1 when absent and are passed on unchecked.
				activity.sendListUpdate(pushmsgid, update);
			} else if("app.lanlaren.servicestatus_from_service".equals(action)){
				int status = intent.getIntExtra("appstatus", -1);
				// Any status other than 1 or 2 leaves syncEnabled unchanged.
				if(status == 1) activity.syncEnabled = 1;
				else if(status == 2) activity.syncEnabled = 2;
			}
		} catch (Exception e) {e.printStackTrace();}
	}
}
