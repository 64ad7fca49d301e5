/*
 * Turns two message codes into screen updates for the activity, on the thread whose Looper was
 * current when it was built. Message 4137 reports a stored page: it may start a conversion, reload
 * the first page from the store and set the status text. Message 4144 reports a conversion and
 * only sets the toast and the status text. Both branches fall back to list_empty when productDao
 * reports no matching rows.
 */
package app.lanlaren;

import android.os.Handler;
import android.os.Message;

final class NoticeListJingPinTuiJianHandler extends Handler {
     private NoticeListJingPinTuiJianActivity activity;
    
    NoticeListJingPinTuiJianHandler(NoticeListJingPinTuiJianActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        try {
            switch(msg.what){
                case 4137:
                    int insertCount = msg.arg1;
                    int currentCount = msg.arg2;
                    
                    // A positive count asks for a conversion. The first argument is true only on
                    // the first page; the second is always true.
                    if(currentCount > 0){
                        if(activity.pageNo > 1){
                        	activity.requestConvert(false, true);
                        }
                        else{
                        	activity.requestConvert(true, true);
                        }
                    }
                    
                    // Only the first page is reloaded from the store, and only when rows were
                    // inserted.
                    if(activity.pageNo == 1 && insertCount > 0)
                    	activity.loadProducts(false, true);
                    
                    if(currentCount < 0){
                    	activity.showErrorToast(R.string.server_error);
                               
                        // The empty check for 4137 filters by the activity's requestCategory,
                        // while the 4144 branch counts with category 0.
                        if(TuiTuiMainActivity.productDao.countByFilter(true, activity.requestCategory, 1) <= 0){
                    		activity.statusView.setText(R.string.list_empty);
                        }
                    }
                    else{
                        activity.lastPageNo = activity.pageNo;
                        
                        // After a success, an empty store still gets the empty text and the error
                        // toast. A count of exactly 0 with rows in the store shows
                        // pull_to_load_more; for example, arg2 0 with 12 stored rows.
                        if(TuiTuiMainActivity.productDao.countByFilter(true, activity.requestCategory, 1) <= 0){
                        	activity.statusView.setText(R.string.list_empty);

                        	activity.showErrorToast(R.string.server_error);
                        }
                        else if(currentCount == 0)
                        {
                        	activity.statusView.setText(R.string.pull_to_load_more);                        	
                        }
                    }
                        
                    break;
                // Message 4144 comes from the API listener. arg2 is the number of converted rows,
                // or -1 on a sort_type mismatch; arg1 is 0 when the reply could not be parsed.
                case 4144:
	                int convertedCount = msg.arg2;
	
	                // Either a negative count or a status other than 200 counts as a failure.
	                if(convertedCount < 0 || msg.arg1 != 200){
	                	activity.showErrorToast(R.string.server_error);
	                      
	                    if(TuiTuiMainActivity.productDao.countByFilter(false, 0, 1) <= 0){
                    		activity.statusView.setText(R.string.list_empty);
                        } 
	                }
	                else
	                {
	                	if(TuiTuiMainActivity.productDao.countByFilter(false, 0, 1) <= 0){
                    		activity.statusView.setText(R.string.list_empty);

                    		activity.showErrorToast(R.string.server_error);
                        }
	 
	                	else if(convertedCount == 0)
                        {
                        	activity.statusView.setText(R.string.pull_to_load_more);                        	
                        }
	                }
                    
                    break;
                default:
                    break;
            }
            
          // super.handleMessage runs for every message, including the two handled codes.
          super.handleMessage(msg);
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
