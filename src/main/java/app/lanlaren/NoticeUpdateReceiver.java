/*
 * Receiver for the update_listview broadcast that redraws the notice list. Only update_type 2
 * calls showPage with the activity's current page and page size. Other types, a missing extra
 * (read as -1) and other actions are ignored, and exceptions are printed.
 */
package app.lanlaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NoticeUpdateReceiver extends BroadcastReceiver{
	private NoticeListVideoActivity activity;

	NoticeUpdateReceiver(NoticeListVideoActivity noticeListVideoActivity) {
		activity = noticeListVideoActivity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		try{
			String action = intent.getAction();
			if("app.lanlaren.update_listview".equals(action)){
				int updateType = intent.getIntExtra("update_type", -1);

				if(updateType == 2){
					activity.showPage(activity.currentPage, activity.itemsPerPage);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
