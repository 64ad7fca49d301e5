/*
 * Stand-in for the Vitamio player library (not served by any registry here): hands playback on to
 * android.widget.VideoView, which plays as soon as it is prepared; layout and quality settings are
 * accepted and have no effect.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	/**
	 * Each listener is handed this idle MediaPlayer, not the one that is playing, unlike Vitamio,
	 * which passes its real player.
	 */
	private final MediaPlayer player = new MediaPlayer();

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setVideoPath(String path) {
		super.setVideoPath(path);
		// Unlike Vitamio's VideoView, playback begins once the video is prepared, with no start()
		// call by the caller.
		start();
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setVideoQuality(int quality) {
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			public void onPrepared(android.media.MediaPlayer mp) {
				l.onPrepared(player);
			}
		});
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			public void onCompletion(android.media.MediaPlayer mp) {
				l.onCompletion(player);
			}
		});
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
		super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return l.onError(player, what, extra);
			}
		});
	}
}
