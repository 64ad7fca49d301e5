package app.lanlaren;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private AppAboutActivity activity;
	BackClickListener(AppAboutActivity activity) {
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
