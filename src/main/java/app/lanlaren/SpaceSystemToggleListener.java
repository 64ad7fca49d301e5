/*
 * Dialog listener that calls SpaceSystemActivity.prepareVideoPlayer() and shows a toast saying
 * whether the player is playable; the button index is ignored.
 */
package app.lanlaren;

import android.content.DialogInterface;

final class SpaceSystemToggleListener implements DialogInterface.OnClickListener{
	private SpaceSystemActivity activity;

	SpaceSystemToggleListener(SpaceSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(SpaceSystemActivity.prepareVideoPlayer()){
			activity.showToast(R.string.player_playable);
		}else{
			activity.showToast(R.string.player_unplayable);
		}
	}
}
