/*
 * Full-screen player for the URL passed in the video_url extra. onCreate hides the title, keeps
 * the screen on, and attaches a media controller and a non-cancelable progress dialog. It then
 * registers prepared, completion and error listeners built with this activity before starting
 * playback. Back is swallowed on key down and closes the player on key up.
 */
package app.lanlaren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoViewActivity extends Activity{
	private MediaController mediaController;
	private VideoView videoView;
	private Bundle extras;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);				
		// The title feature must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      
        
		setContentView(R.layout.videoview);
		videoView = (VideoView) findViewById(R.id.videoView);
		extras = getIntent().getExtras();
		// The caller must supply the video_url extra; there is no fallback path.
		String path=extras.getString("video_url");
		videoView.setVideoPath(path);
		
		mediaController = new MediaController(VideoViewActivity.this);
		videoView.setMediaController(mediaController);
		 

		progressDialog = new ProgressDialog(VideoViewActivity.this);
		// Not cancelable, so the dialog stays until code dismisses it, at the latest in onDestroy.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.loadingvideotip));
		progressDialog.show();

		
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnErrorListener(new VideoErrorListener(this));
		
		videoView.start();
		videoView.requestFocus(); 		

	}	

	//return 'true' to disable key 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bret = true;
		try {  		
			// Consuming back on key down leaves it to onKeyUp alone, so one press finishes the
			// activity once.
			if(keyCode ==  KeyEvent.KEYCODE_BACK) { 
				bret=true;     	
			}
			else {  			 
				bret = super.onKeyDown(keyCode, event);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return bret;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bret = true;
		try {
			if(keyCode ==  KeyEvent.KEYCODE_BACK) {
				this.finish();
				bret = false;
			}
			else {  				  
				bret = super.onKeyUp(keyCode, event);				 
			}
		} catch(Exception e) {
			e.printStackTrace(); 
		}
		return bret;
	}  
	
	@Override
	protected void onDestroy() {
		// An error before onPrepared finishes the player with the dialog still up.
		progressDialog.dismiss();
		super.onDestroy();
	}
}
