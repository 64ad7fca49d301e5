/*
 * The close button first flushes WebView cookies to storage through CookieSyncManager and stops
 * its syncing, then finishes the web page activity.
 */
package app.lanlaren;

import android.view.View;
import android.webkit.CookieSyncManager;

final class WebViewCloseListener implements View.OnClickListener{
    WebViewCloseListener(WebViewActivity activity) {
    	this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
    	try {
			CookieSyncManager.getInstance().sync();
			CookieSyncManager.getInstance().stopSync();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// A separate try block, so the activity still closes even if cookie syncing throws.
    	try {
			this.activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private WebViewActivity activity;
}
