/* Stand-in for the Vitamio player library (not served by any registry here): the player's constants and listeners. */
package io.vov.vitamio;

public class MediaPlayer {
	public static final int VIDEOQUALITY_HIGH = 16;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}
}
