/*
 * Moves the scroll view so that the open sub-category panel becomes visible.
 */
package app.lanlaren;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 4103 (arg1 = the selected category): scrolls so that the opened sub-category panel,
 * which sits right under the category's row, comes into view.
 */
final class ScrollHandler extends Handler {
	private NoticeListPinPaiZheKou activity;

	ScrollHandler(NoticeListPinPaiZheKou activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			if (msg.what == 4103 && msg.arg1 >= 0) {
				// Each row holds four categories. For example, category 6 gives row 6 / 4 = 1. A
				// category beyond the last row makes getChildAt return null, and the exception is
				// only logged.
				View row = activity.categoryContainer.getChildAt(msg.arg1 / 4);
				activity.scrollView.smoothScrollTo(0, activity.categoryContainer.getTop() + row.getBottom());
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
