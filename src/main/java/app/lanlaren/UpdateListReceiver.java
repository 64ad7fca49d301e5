/*
 * Redisplays the current page at the stored selectedIndex and pageSize when a list-update
 * broadcast has update_type 2, as sent by sendListUpdate. Any other type is ignored, and a missing
 * extra reads as -1.
 */
package app.lanlaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpdateListReceiver extends BroadcastReceiver {
	private ListZheKouSearchOkActivity activity;

	UpdateListReceiver(ListZheKouSearchOkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if ("app.lanlaren.update_listview".equals(intent.getAction())
					&& intent.getIntExtra("update_type", -1) == 2) {
				activity.showPage(activity.selectedIndex, activity.pageSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
