/*
 * Built with no looper argument, so it runs on the thread that created it. After each page it
 * shows either the no-more or the pull-for-more status text, and it adds a toast when the item
 * list is still empty.
 */
package app.lanlaren;

import android.os.Handler;
import android.os.Message;

/**
 * Message 4136: arg2 is the number of items the last page added; 0 means no more pages.
 */
final class ResultHandler extends Handler {
	private ListZheKouSearchOkActivity activity;

	ResultHandler(ListZheKouSearchOkActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			if (msg.what == 4136) {
				if (msg.arg2 == 0) {
					// The flag stays raised until FilterCheckedListener clears it on a sort
					// change.
					activity.loadRequested = true;
					activity.statusView.setText(R.string.tui_xiu_load_nomore);
				} else {
					activity.statusView.setText(R.string.pull_to_load_more);
				}
				if (activity.items.size() <= 0) {
					activity.showToast(R.string.list_empty);
				}
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
