/*
 * Runs only when the dialog's button is pressed, and works through the static session and DAO set
 * up by TuiTuiMainActivity.onCreate.
 */
package app.lanlaren;

import android.content.DialogInterface;

/**
 * Confirms the clear-cache dialog: empties the cache folder and the local product tables.
 */
final class SpaceSystemClearCacheListener implements DialogInterface.OnClickListener {
	/**
	 * The activity argument is not kept.
	 */
	SpaceSystemClearCacheListener(SpaceSystemActivity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// If either step throws, the exception is only logged, so the table clearing is
			// skipped whenever the cache step fails.
			TuiTuiMainActivity.appState.clearCache(true);
			TuiTuiMainActivity.productDao.clearTables();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
