/*
 * Dismisses the activity's progress dialog once the media is prepared. Any exception from
 * dismissing it, such as a null dialog, is printed and ignored.
 */
package app.lanlaren;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener{
    VideoPreparedListener(VideoViewActivity view) {
    	this.activity = view;
    }
    
    @Override
    public final void onPrepared(MediaPlayer v) {
    	try {
    		this.activity.progressDialog.dismiss();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
	private VideoViewActivity activity;
}
