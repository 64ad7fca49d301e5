/*
 * Keeps the web activity in step with navigation. Each URL the WebView navigates to is recorded as
 * the base URL, and loading ends by clearing the activity's loading state.
 */
package app.lanlaren;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewLoadClient extends WebViewClient{
	
    WebViewLoadClient(WebViewActivity activity) {
    	super();
    	this.activity = activity;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    	this.activity.updateBaseUrl(url);
        // Returning false lets the WebView load the URL itself.
        return false;
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon){
    	// A URL containing "do_o_login" and "username" but not yet "is_process=true" is stopped
    	// and reloaded with that parameter added. The added marker stops the reload from being
    	// rewritten again.
    	if ( url.indexOf("do_o_login")>0 && url.indexOf("username")>0 && url.indexOf("is_process=true")<0 ) {
    		this.activity.webView.stopLoading();	
    		url += "&is_process=true";
    		this.activity.loadPage( url );
    	}
    }
    
    @Override
    public final void onPageFinished(WebView view, String url){
    	this.activity.updateLoadingState( false );
    }

    private WebViewActivity activity;
}
