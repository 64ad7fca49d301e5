/*
 * Relays the result of a TOP API call back to its activity. Every callback clears the activity's
 * converting flag. Only onComplete with a non-null reply goes further: it passes the JSON to
 * handleConvertResponse and posts message 4144 to the activity's messageHandler.
 */
package app.lanlaren;

import android.os.Message;

import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;

import org.json.JSONObject;

final class NoticeListJingPinTuiJianApiListener implements TopApiListener {
     private NoticeListJingPinTuiJianActivity activity;
    
    NoticeListJingPinTuiJianApiListener(NoticeListJingPinTuiJianActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onComplete(JSONObject json) {
        try
        {
        	 // converting is cleared first in all three callbacks, so the next requestConvert
        	 // is never left blocked.
        	 activity.converting = false;
                
            if(json == null){
                return;
            }
            
            int cResult = 0;
            int opStatus = 200;
            
            // If handleConvertResponse throws, arg1 becomes 0 and arg2 stays 0, and the message is
            // still posted so the handler shows its error state. A null messageHandler means
            // nothing is posted.
            try{
            	cResult = activity.handleConvertResponse(json);
            	opStatus = 200;
            }
            catch(Exception e){
            	e.printStackTrace();
            	opStatus = 0;
            }
            
            try{
		    	if(activity.messageHandler != null){
		    		Message msg = new Message();
		    		
		    		msg.what = 4144;
		    		msg.obj = "";
		    		msg.arg1 = opStatus;
		    		msg.arg2 = cResult;
		    		
		    		activity.messageHandler.sendMessage(msg);
		    	}                    	
            }
            catch (Exception e) {
    		}
            
        } catch (Exception e) {
        }

    }

    @Override
    public final void onError(ApiError apiError) {
         activity.converting = false;
    }

    @Override
    public final void onException(Exception exception) {
         activity.converting = false;
    }

}
