/*
 * When playback reaches the end, logs a notice and finishes the video activity, so the screen
 * closes as soon as the clip completes.
 */
package app.lanlaren;

import android.media.MediaPlayer;
import android.util.Log;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener{
    VideoCompletionListener(VideoViewActivity view) {
    	this.activity = view;
    }
    
    @Override
    public final void onCompletion(MediaPlayer v) {
    	Log.i("通知","完成");
    	activity.finish();
    }
    
	private VideoViewActivity activity;
}
