/*
 * Wraps one ImageView so that ImageRoundHandler can set the loaded drawable on it once a load
 * finishes.
 */
package app.lanlaren;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewCallback {
	private final ImageView imageView;
	
	ImageViewCallback(TuiItemAdapter adapter, ImageView imageView) {
		this.imageView = imageView;
	}

	public void setDrawable(Drawable drawable) {
		this.imageView.setImageDrawable(drawable);
	}
}
