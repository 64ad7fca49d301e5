/*
 * Negative button of the exit dialog built by MainMessageHandler. Only when the dialog was raised
 * for ApiConfig.statusCode208 does it open the activity's redirectUrl and finish the activity; for
 * any other code the button simply closes the dialog.
 */
package app.lanlaren;

import android.content.DialogInterface;

import com.a.http.ApiConfig;

final class MainDialogExitNegativeListener implements DialogInterface.OnClickListener{
	private MainMessageHandler handler;
	private final int actionCode;
	MainDialogExitNegativeListener(MainMessageHandler handler, int actionCode){
		this.handler = handler;
		this.actionCode = actionCode;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(actionCode == ApiConfig.statusCode208){
			handler.activity.openUrl(handler.activity.redirectUrl);
			handler.activity.finish();
		}
	}
}
