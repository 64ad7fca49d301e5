/*
 * Negative button listener with an empty body, so pressing it only dismisses the dialog; the
 * constructor argument is not kept.
 */
package app.lanlaren;

import android.content.DialogInterface;

final class MainDialogNoopNegativeListener implements DialogInterface.OnClickListener{
	MainDialogNoopNegativeListener(MainMessageHandler activity){
		
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//不做处理
	}
	
}
