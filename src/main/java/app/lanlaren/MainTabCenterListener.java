/*
 * Center tab click handler. Unless lastTab already equals TAB_CENTER, it records that tab and sets
 * tabLocked. It then switches tabHost to tag tab_center and marks only centerTab selected. Repeat
 * clicks do nothing.
 */
package app.lanlaren;

import android.view.View;

final class MainTabCenterListener implements View.OnClickListener{
	private TuiTuiMainActivity activity;
	
	MainTabCenterListener(TuiTuiMainActivity tuiTuiMainActivity) {
		this.activity = tuiTuiMainActivity;
	}
	
	@Override
	public void onClick(View v) {
		if(TuiTuiMainActivity.lastTab != TuiTuiMainActivity.TAB_CENTER){
			TuiTuiMainActivity.lastTab = TuiTuiMainActivity.TAB_CENTER;
			TuiTuiMainActivity.tabLocked = true;
			activity.tabHost.setCurrentTabByTag("tab_center");
			
			activity.zhaoPengYouTab.setSelected(false);
			activity.zheKouTab.setSelected(false);
			activity.sheQuTab.setSelected(false);
			activity.centerTab.setSelected(true);
		}
	}
}
