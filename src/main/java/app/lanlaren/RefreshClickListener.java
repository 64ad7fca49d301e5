/*
 * Dialog button handler that sets the main activity's exitRequested flag and then calls its
 * exitApp routine; exceptions are printed and swallowed.
 */
package app.lanlaren;

import android.content.DialogInterface;

final class RefreshClickListener implements DialogInterface.OnClickListener {
	private TuiTuiMainActivity activity;
	RefreshClickListener(TuiTuiMainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		 try {			
			 activity.exitRequested = true;
			 activity.exitApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
