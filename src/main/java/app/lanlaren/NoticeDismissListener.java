/*
 * Dialog button listener whose only effect is to set isRefreshing back to false on the given
 * notice list activity.
 */
package app.lanlaren;

import android.content.DialogInterface;

final class NoticeDismissListener implements DialogInterface.OnClickListener{
	private NoticeListVideoActivity activity;

	NoticeDismissListener(NoticeListVideoActivity noticeListVideoActivity) {
		this.activity = noticeListVideoActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.isRefreshing = false;
	}
}
