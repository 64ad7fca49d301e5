/*
 * Handles ImageLoadThread's result on the Looper of the thread that called loadDrawable. For a
 * non-null bitmap it draws a rounded copy, caches it and gives one shared BitmapDrawable to every
 * waiting callback; in every case it then removes its key from pendingCallbacks.
 */
package app.lanlaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

final class ImageRoundHandler extends Handler {
	private AsyncImageLoader loader;
	private final String cacheKey;
	
	ImageRoundHandler(AsyncImageLoader loader, String cacheKey) {
		this.loader = loader;
		this.cacheKey = cacheKey;
	}

	@Override
	public final void handleMessage(Message message) {

		ArrayList callbacks =  (ArrayList)loader.pendingCallbacks.get(this.cacheKey);
		if(callbacks != null) {
			Iterator iterator = callbacks.iterator();

			if(message.obj != null) {
				Bitmap bitmap = (Bitmap)message.obj;
				float cornerRadius = loader.cornerRadius;
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result);
				Paint paint = new Paint();
				Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				RectF rectF = new RectF(rect);
				paint.setAntiAlias(true);
				// The rounded rectangle is drawn first as a mask; with SRC_IN the bitmap then
				// lands only on the mask's pixels, so the corners outside cornerRadius stay
				// transparent.
				canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, rect, rect, paint);
				// Only the rounded copy is cached and shown, so the source is recycled.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				loader.cacheBitmap(this.cacheKey, result);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(result);
			    while (iterator.hasNext()) {
			    	ImageViewCallback callback = (ImageViewCallback) iterator.next();
			    	callback.setDrawable(bitmapDrawable);
			    }
			}
			
			callbacks.clear();
		}
		
		// On a failed load the waiting callbacks are dropped uncalled, and a later loadDrawable
		// for this key starts a new load.
		loader.pendingCallbacks.remove(this.cacheKey);

	}
}
