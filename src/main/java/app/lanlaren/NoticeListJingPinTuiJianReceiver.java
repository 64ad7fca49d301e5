/*
 * Re-renders the activity's list when an app.lanlaren.update_listview broadcast carries
 * update_type 2, using the activity's current itemOffset and pageSize. Other actions and types are
 * ignored, and a missing extra reads as -1, which is ignored too.
 */
package app.lanlaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NoticeListJingPinTuiJianReceiver extends BroadcastReceiver {
     private NoticeListJingPinTuiJianActivity activity;
    
    NoticeListJingPinTuiJianReceiver(NoticeListJingPinTuiJianActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
		
		if("app.lanlaren.update_listview".equals(action)) {
			int updateType = intent.getIntExtra("update_type", -1);
	            
				if(updateType == 2)
				{
						activity.renderPage(activity.itemOffset, activity.pageSize);
				}
			}	 

		}
		catch(Exception e){
			e.printStackTrace();
	    }
	    
	}
}
