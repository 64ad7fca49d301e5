package app.lanlaren;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The adapter argument is not kept. setDrawable must run on the UI thread.
 */
public class ImageViewCallback {
	private final ImageView imageView;
	
	ImageViewCallback(TuiItemAdapter taaobaoItemAdapter, ImageView paramImageView) {
		this.imageView = paramImageView;
	}

	public void setDrawable(Drawable paramDrawable) {
		this.imageView.setImageDrawable(paramDrawable);
	}
}
