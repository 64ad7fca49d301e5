/*
 * Handles a choice in the player selection dialog. It clears ignoreBackKey, maps the chosen index
 * to the matching entry of R.array.PlayerSelectValues, stores that number under the player select
 * preference and refreshes the label. An index beyond the array leaves the preference unchanged.
 */
package app.lanlaren;

import android.content.DialogInterface;

import com.app.prefs.AppPrefs;

final class SpaceSystemPlayerSelectListener implements DialogInterface.OnClickListener{
	private SpaceSystemActivity activity;

	SpaceSystemPlayerSelectListener(SpaceSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try{
			activity.ignoreBackKey = false;
			String[] values = activity.getResources().getStringArray(R.array.PlayerSelectValues);
			// The which index must fall inside the values array; for three entries, index 3 is
			// skipped.
			if(values != null && values.length > which){
				int player = AsyncImageLoader.parseInt(values[which]);
				AppPrefs.setConfigInt(activity, "player select", player);
				activity.updatePlayerSelectLabel();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
