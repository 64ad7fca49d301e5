/*
 * Dialog button listener whose only effect is to set ignoreBackKey back to false on the given
 * SpaceSystemActivity.
 */
package app.lanlaren;

import android.content.DialogInterface;

final class SpaceSystemDismissListener implements DialogInterface.OnClickListener{
	private SpaceSystemActivity activity;

	SpaceSystemDismissListener(SpaceSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.ignoreBackKey = false;
	}
}
