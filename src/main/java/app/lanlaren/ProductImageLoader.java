/*
 * Downloads list images on a pool of two threads, so at most two downloads run at once and the
 * rest wait in the queue. Each image is decoded twice: the first pass reads only its bounds, which
 * give inSampleSize, and the second pass decodes the scaled bitmap. The bitmap is then cached and
 * handed to the FlowView on the UI thread. displayCached tries the cache first and falls back to
 * loadImage.
 */
package app.lanlaren;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.lanlaren.widget.FlowView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表图片加载器：后台线程下载并按 sampleSize 的宽度缩小解码，再在界面线程交给 FlowView。
 */
public final class ProductImageLoader {
	public int sampleSize = -1;
	public boolean cacheEnabled = true;
	private Activity activity;
	/**
	 * Pool threads write this plain HashMap while the UI thread reads it, so every access
	 * synchronizes on the map itself. Entries stay until clearCache runs.
	 */
	private HashMap cache = new HashMap();
	private ExecutorService executor = Executors.newFixedThreadPool(2);

	public ProductImageLoader(Activity activity) {
		this.activity = activity;
	}

	public final void loadImage(final String url, Activity activity, final FlowView flowView) {
		final Activity uiActivity = activity;
		executor.execute(new Runnable() {
			public void run() {
				// download returns null on any exception. In that case nothing is cached and the
				// view keeps what it shows.
				final Bitmap bitmap = download(url);
				if (bitmap == null)
					return;
				if (cacheEnabled) {
					synchronized (cache) {
						cache.put(url, bitmap);
					}
				}
				// Posted through the Activity passed to this call. displayCached passes the
				// constructor's Activity.
				uiActivity.runOnUiThread(new Runnable() {
					public void run() {
						flowView.setBitmap(bitmap);
					}
				});
			}
		});
	}

	public final void displayCached(String url, FlowView flowView) {
		Bitmap bitmap = null;
		if (cacheEnabled) {
			synchronized (cache) {
				bitmap = (Bitmap) cache.get(url);
			}
		}
		// A recycled bitmap counts as a miss. The view is marked dirty and a fresh download is
		// queued.
		if (bitmap != null && !bitmap.isRecycled()) {
			flowView.setBitmap(bitmap);
		} else {
			flowView.dirty = true;
			loadImage(url, activity, flowView);
		}
	}

	public final void cancelLoading() {
		// shutdownNow interrupts running downloads and leaves the pool unusable, so this loader
		// can queue no later load.
		executor.shutdownNow();
	}

	public final void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	private Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			AsyncImageLoader.copyStream(in, bytes);
			in.close();
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = AsyncImageLoader.computeSampleSize(options, sampleSize, -1);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
