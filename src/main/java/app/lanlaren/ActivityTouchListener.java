/*
 * Sets the activity's menuOpen flag on each touch and returns false, leaving the event unconsumed
 * for the view's normal handling.
 */
package app.lanlaren;

import android.view.MotionEvent;
import android.view.View;

final class ActivityTouchListener implements View.OnTouchListener {
	private NoticeListPinPaiZheKou activity;

	ActivityTouchListener(NoticeListPinPaiZheKou activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		this.activity.menuOpen = true;
		return false;
	}
}
