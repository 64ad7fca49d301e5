/*
 * Positive button of the exit dialog: whatever the error code, it opens the main activity's
 * redirectUrl and then finishes that activity.
 */
package app.lanlaren;

import android.content.DialogInterface;

final class MainDialogExitPositiveListener implements DialogInterface.OnClickListener{
	private MainMessageHandler handler;
	MainDialogExitPositiveListener(MainMessageHandler handler){
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.openUrl(handler.activity.redirectUrl);
		handler.activity.finish();
	}
	
}
