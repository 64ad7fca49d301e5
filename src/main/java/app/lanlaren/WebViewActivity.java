/*
 * Shows a web page in a WebView under a title bar with a close button and an action button.
 * onCreate reads the url extra: asset pages named with ApiConfig.resScheme are served directly,
 * and others go through loadPage, which records the URL and derives the base for relative links.
 * onResponse takes a GETPAGE response, caches its bytes under currentUrl and shows it as HTML. The
 * loading flag is shared by loadPage, onResponse, updateLoadingState and the options menu.
 */
package app.lanlaren;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.a.http.ApiConfig;
import com.a.http.HttpCache;
import com.net.http.HttpTask;
import com.net.http.QueuedRequest;
import com.net.http.RequestQueue;
import com.net.http.ResponseListener;

import java.io.InputStream;
import java.util.Stack;

public class WebViewActivity extends Activity implements ResponseListener  {
	WebView webView = null;  
	/**
	 * Created in onCreate with a size argument of 512*1024 and set to null in onDestroy;
	 * onResponse writes fetched pages into it.
	 */
	private HttpCache cache = null;
	private boolean initialized = false;
    /**
     * Last URL given to loadPage or updateBaseUrl; the reload menu item loads it again.
     */
    public String currentUrl = "";
    private String baseUrl = "";    
    /**
     * Set by loadPage and cleared when a GETPAGE reply arrives, by updateLoadingState, or by the
     * stop menu item.
     */
    boolean loading = false;   
    private Bundle extras = null;
    
	private Button leftButton = null;
	private Button actionButton = null;
	private TextView titleView = null;
	
	private String title = "";
	private boolean isSaved = false;
	
	/**
	 * Handlers for the two title bar buttons and the refresh broadcast, each bound to this
	 * activity when it is constructed.
	 */
	private View.OnClickListener leftClickListener = new WebViewCloseListener(this);
			
	private View.OnClickListener actionClickListener = new WebViewEmptyClickListener(this);	
	
	private BroadcastReceiver refreshReceiver = new WebViewRefreshReceiver(this);	
	 
	/**
	 * Reads an asset into a String with the platform default charset, after dropping one leading
	 * slash or backslash. Returns null for a null or empty name, and the empty string on any
	 * failure or when the stream reports nothing available.
	 */
	private String readAssetFile(String resName){
		try {
			if(resName==null || resName.equals("")==true) {
				return null;
			}
			if(resName.startsWith("/")==true || resName.startsWith("\\")==true) {
				resName = resName.substring(1);
			}
			String buffer = "";
			InputStream stream = this.getAssets().open(resName);
			try {
				if(stream!=null && stream.available()>0) {
					byte[] bytes = new byte[stream.available()];
					stream.read(bytes);
					buffer =  new String(bytes);
				}
			} finally {
				stream.close();
			}
			return buffer;
		} catch (Exception e) {			
			return "";
		}
	}

	/**
	 * Stops any load in progress, whatever the flag says, before recording the new URL and base
	 * and starting the load; the flag then stays true until something clears it.
	 */
	public final void loadPage(String url) {	
		if(loading==true) {
			webView.stopLoading();
	         loading = false;
		}
		else {
			 webView.stopLoading(); 
		}  	
		updateBaseUrl(url);
		loading = true;
        webView.loadUrl(url);
	}
	@Override
	public final boolean onResponse(HttpTask task, Object responseObject) {
		try {
			if(task==null) {
				return false;
			}
			QueuedRequest req = task.getJob();
			if(req.type==1) {
				String id = (String)responseObject;
				byte[] bytes = task.getResponseData();
				if(id==null) {
					return false;
				}
				if(id.equals("GETPAGE")==true) {
					// Cleared as soon as the GETPAGE reply arrives, even if the body turns out
					// empty or failed.
					loading = false;
					if(bytes==null) {
						return false;
					}
					if(bytes.length>0) {
						String contentType = task.getContentType();
						if(task.isNotFailed()==true) {
							String html = new String(bytes, "utf-8");
			    			cache.put(currentUrl, contentType, bytes);
							webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", "");
							return true;
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			return true;
		}
	}
	final void updateLoadingState(boolean loading) {
		this.loading = loading;
	}

	public final void updateBaseUrl(String url) {
		currentUrl = url;
		String base = "";
		if(currentUrl.equals("")==false) {
			if(currentUrl.startsWith(ApiConfig.accountUrl)==true) {
				base = ApiConfig.accountUrl;
			}
			else if(currentUrl.startsWith(ApiConfig.apiUrl)==true) {
				base = ApiConfig.apiUrl;
			}
			else if(currentUrl.toLowerCase().startsWith("http://")==true) {
				String url2 = currentUrl.substring("http://".length(), currentUrl.length());
				int index = url2.indexOf('/');
				if(index>0) {
					url2 = url2.substring(0, index);
				}
				base = "http://"+url2+"/";
			}
			baseUrl = base;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Placed after super.onCreate but before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		 Display display = getWindowManager().getDefaultDisplay();
	     // Screen width and height go into shared ApiConfig fields; full screen is requested when
	     // the height is below ApiConfig.sizeLarge.
	     ApiConfig.sizeSmall = display.getWidth();
	     ApiConfig.sizeMedium = display.getHeight();
	     if(ApiConfig.sizeMedium<ApiConfig.sizeLarge) {
	    	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	     }
		 
		 setContentView(R.layout.webview);

		 IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("app.lanlaren.webview_refresh");		 					 	     	
		 // Registered here and unregistered in onDestroy, so refresh broadcasts reach this screen
		 // only while it exists.
		 this.registerReceiver(refreshReceiver, intentFilter);
		 
		 // The sync manager must be created before getInstance can be used.
		 CookieSyncManager.createInstance(this);
		 CookieSyncManager.getInstance().startSync();
		 		 		
		 webView = (WebView)findViewById(R.id.webview);        
		 webView.setBackgroundColor(0); // transparent		    
	     WebSettings webSettings = webView.getSettings();
	     webSettings.setJavaScriptEnabled(true);
	     webSettings.setSupportZoom(false);
	     webSettings.setSavePassword(false);
	     webSettings.setSaveFormData(false);        
        
	     webView.requestFocus();	
	     
	     webView.setWebViewClient(new WebViewLoadClient(this));
	   	     		 
		 try {		
  		 	// Guards the one-time setup of the cache and the start URL within this instance.
  		 	if(initialized==false) {
				cache = new HttpCache(512*1024);
	    		Stack<String> backStack = new Stack<String>();
	    		extras = getIntent().getExtras();    		        		
         		if(extras!=null) {
	    			String url = extras.getString("url");
	    			if(url!=null && url.equals("")==false) {
	    				if(url!=null) {
	    					if(url.startsWith(ApiConfig.resScheme)==true) {
								// Skips the scheme and the character after it, then serves the
								// rest as an asset path with the asset folder as base, so relative
								// links resolve among assets.
								String htmlString = readAssetFile(url.substring(ApiConfig.resScheme.length()+1));						
								webView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "UTF-8", null);
		    				}
		    				else {
		    					loadPage(url);
		    				}
	    				}
	    			}
	    			// A missing title leaves this null, and the title view then shows nothing.
	    			this.title = extras.getString("title");
	    			try {
	    				// When true, the action button later shows the save label.
	    				this.isSaved = extras.getBoolean("is_save");
	    				if(isSaved==true) {
	    					getIntent().getSerializableExtra("itemproduct");
	    				}
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
        		}	        		
  		 		initialized = true;
	  		 }	    		
  		 } catch (Exception e) {
			e.printStackTrace();
		}
		     
	    leftButton = (Button)findViewById(R.id.leftButton);	    
	    leftButton.setOnClickListener(this.leftClickListener);
	    actionButton = (Button)findViewById(R.id.actionButton);	    
	    actionButton.setOnClickListener(this.actionClickListener);
	    titleView = (TextView)findViewById(R.id.titleTextView);
	    titleView.setText(title);
	    if(this.isSaved==true) {
	    	actionButton.setText(R.string.text_savetag);
	    }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		try {
			if(webView!=null) {
				webView = null;
			}
			cache = null;
		} catch (Exception e) {
			e.toString();
		} 			 
		this.unregisterReceiver(this.refreshReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bret = true;
		// Back is consumed on key down so only onKeyUp handles it; unlike the video player, key up
		// here returns true after finishing.
		if(keyCode ==  KeyEvent.KEYCODE_BACK) { 
			bret=true; 
		}
		else {  			 
			bret = super.onKeyDown(keyCode, event);
		}
		return bret;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bret = true;
		if(keyCode ==  KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		else {  				  
			bret = super.onKeyUp(keyCode, event);				 
		}
		return bret;
	}     
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bret = true;
		switch(item.getItemId()) {
			// Ids 109, 101 and 102 close the page, reload currentUrl when idle, and cancel all
			// queued requests plus the WebView load while loading; any other id returns false for
			// default handling.
			case 109:
				this.finish();
				break;			
			case 101:
		    	 if(loading==false) {
		    		 loadPage(currentUrl);
		    	 }		 		
				break; 
			case 102:
				if(loading==true) {
					RequestQueue.getInstance(TuiTuiMainActivity.appState).cancelAll();
			    	 webView.stopLoading(); 
			         loading = false;
				}
				break;
			default:
				bret = false;
				break;
		}
		return bret;
	}
	@Override
	protected void onPause() {	
		super.onPause(); 			
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean bret = super.onPrepareOptionsMenu(menu);
		return bret;
	}
	// Does not call super, so no view state is saved.
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}
