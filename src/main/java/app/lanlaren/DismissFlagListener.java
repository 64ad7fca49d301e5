package app.lanlaren;

import android.content.DialogInterface;

/**
 * Sets the activity's isRefreshing flag to false, whichever dialog button was pressed.
 */
final class DismissFlagListener implements DialogInterface.OnClickListener {
	private NoticeListJingPinTuiJianActivity activity;

	DismissFlagListener(NoticeListJingPinTuiJianActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int btn) {
		this.activity.isRefreshing = false;
	}
}
