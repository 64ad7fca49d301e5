/*
 * Runs one image load off the calling thread: it decodes dirPath + fileName from disk and
 * downloads the URL only when that gives nothing. It then sends the handler a message whose what
 * is 1 or 0 for success and whose obj is the bitmap or null.
 */
package app.lanlaren;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ImageLoadThread extends Thread {
	private AsyncImageLoader loader;
	private final String dirPath;
    private final String fileName;
    private final String url;
    private final boolean cacheToDisk;
    private final Handler handler;

    ImageLoadThread(AsyncImageLoader loader, String dirPath, String fileName, String url, boolean cacheToDisk, Handler handler) {
    	this.loader = loader;
    	this.dirPath = dirPath;
        this.fileName = fileName;
        this.url = url;
        this.cacheToDisk = cacheToDisk;
        this.handler = handler;
    }

    @Override
    public final void run() {
    	int result = 1;
		// String.valueOf turns a null dirPath into the text "null".
		String fullPath = String.valueOf(this.dirPath) + this.fileName;
		Bitmap bitmap = this.loader.loadBitmap(fullPath);
		if(bitmap == null) {
			bitmap = this.loader.downloadBitmap(this.fileName, this.dirPath, this.url, this.cacheToDisk);
			if(bitmap == null) {
				result = 0;
			}
		}
		Handler threadHandler = this.handler;

		Message msg = threadHandler.obtainMessage(result, bitmap);

		threadHandler.sendMessage(msg);

    }
}
