/*
 * Click handler that closes the activity it was built with; any exception from finishing is
 * printed and swallowed.
 */
package app.lanlaren;

import android.app.Activity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private Activity activity;
	BackClickListener(Activity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		try {			
			activity.finish();				 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}						
}
