/*
 * Dialog button handler with no action of its own; the activity passed to the constructor is not
 * kept.
 */
package app.lanlaren;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(TuiTuiMainActivity activity) {
	}	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

}
