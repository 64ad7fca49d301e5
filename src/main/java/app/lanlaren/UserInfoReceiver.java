/*
 * Broadcast receiver that checks for the app.lanlaren.update_userinfo action but does nothing for
 * it or for any other intent.
 */
package app.lanlaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UserInfoReceiver extends BroadcastReceiver {
	UserInfoReceiver(NoticeListPinPaiZheKou activity) {		 
	}
	@Override
	public final void onReceive(Context context, Intent intent) {	
		try{
			if("app.lanlaren.update_userinfo".equals(intent.getAction())==true){
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
