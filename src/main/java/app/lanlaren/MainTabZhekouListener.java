/*
 * Zhekou tab click handler. Unless lastTab already equals TAB_ZHEKOU, it records that tab and sets
 * tabLocked. It then switches tabHost to tag tab_zhekou and marks only zheKouTab selected. Repeat
 * clicks do nothing.
 */
package app.lanlaren;

import android.view.View;

final class MainTabZhekouListener implements View.OnClickListener{
	private TuiTuiMainActivity activity;
	
	MainTabZhekouListener(TuiTuiMainActivity tuiTuiMainActivity) {
		this.activity = tuiTuiMainActivity;
	}
	
	@Override
	public void onClick(View v) {
		if(TuiTuiMainActivity.lastTab != TuiTuiMainActivity.TAB_ZHEKOU){
			TuiTuiMainActivity.lastTab = TuiTuiMainActivity.TAB_ZHEKOU;
			TuiTuiMainActivity.tabLocked = true;
			activity.tabHost.setCurrentTabByTag("tab_zhekou");
			
			activity.zhaoPengYouTab.setSelected(false);
			activity.zheKouTab.setSelected(true);
			activity.sheQuTab.setSelected(false);
			activity.centerTab.setSelected(false);
		}	
	}
	
}
