/*
 * Shequ tab click handler. Unless lastTab already equals TAB_SHEQU, it records that tab and sets
 * tabLocked. It then switches tabHost to tag tab_shequ and marks only sheQuTab selected. Repeat
 * clicks do nothing.
 */
package app.lanlaren;

import android.view.View;

final class MainTabShequListener implements View.OnClickListener{
	private TuiTuiMainActivity activity;
	
	MainTabShequListener(TuiTuiMainActivity tuiTuiMainActivity) {
		this.activity = tuiTuiMainActivity;
	}
	
	@Override
	public void onClick(View v) {
		if(TuiTuiMainActivity.lastTab != TuiTuiMainActivity.TAB_SHEQU){
			TuiTuiMainActivity.lastTab = TuiTuiMainActivity.TAB_SHEQU;
			TuiTuiMainActivity.tabLocked = true;
			activity.tabHost.setCurrentTabByTag("tab_shequ");
			
			activity.zhaoPengYouTab.setSelected(false);
			activity.zheKouTab.setSelected(false);
			activity.sheQuTab.setSelected(true);
			activity.centerTab.setSelected(false);
		}
	}
}
