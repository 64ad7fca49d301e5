/*
 * Reloads the activity's currentUrl when the "app.lanlaren.webview_refresh" broadcast arrives. It
 * only does so when the WebView exists and no page is loading, so a refresh never interrupts a
 * load in progress. Other actions are ignored.
 */
package app.lanlaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WebViewRefreshReceiver extends BroadcastReceiver{
    
    WebViewRefreshReceiver(WebViewActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context , Intent intent) {
    	try {
    		String action = intent.getAction();
    		if ( "app.lanlaren.webview_refresh".equals(action)) {
    			if ( this.activity.webView!=null ) {
    				if ( this.activity.loading==false ) {
						this.activity.loadPage( this.activity.currentUrl );
    				}
    			}
    		}
    	} catch ( Exception e ) {
    		e.printStackTrace();
    	}
    }
    
    private WebViewActivity activity;
}
