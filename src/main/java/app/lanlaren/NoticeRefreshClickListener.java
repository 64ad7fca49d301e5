/*
 * Tapping the view opens the activity's sort dialog. Any exception raised while showing it is
 * printed, and the click has no other effect.
 */
package app.lanlaren;

import android.view.View;

final class NoticeRefreshClickListener implements View.OnClickListener{
    NoticeRefreshClickListener(NoticeListVideoActivity activity) {
    	this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
    	try {
    		this.activity.showSortDialog();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private NoticeListVideoActivity activity;
}
