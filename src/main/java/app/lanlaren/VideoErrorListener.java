/*
 * Logs any playback error and returns false, which makes MediaPlayer treat the error as unhandled.
 * The activity argument is ignored.
 */
package app.lanlaren;

import android.media.MediaPlayer;
import android.util.Log;

final class VideoErrorListener implements MediaPlayer.OnErrorListener{
    VideoErrorListener(VideoViewActivity view) {

    }
    
    @Override
    public final boolean onError(MediaPlayer v, int what , int extra) {
    	Log.i("通知","播放中出现错误");
    	return false;
    }
}
