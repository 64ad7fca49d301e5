/*
 * Dialog button listener with an empty body, so pressing it only dismisses the dialog; the
 * constructor argument is not kept.
 */
package app.lanlaren;

import android.content.DialogInterface;

final class SpaceSystemNoopDialogListener implements DialogInterface.OnClickListener{
	SpaceSystemNoopDialogListener(SpaceSystemActivity activity){
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//单击（空）
	}
}
