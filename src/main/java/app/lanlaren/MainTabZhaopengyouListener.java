/*
 * Zhaopengyou tab click handler. Unless lastTab already equals TAB_ZHAOPENGYOU, it records that
 * tab and sets tabLocked. It then switches tabHost to tag tab_zhaopengyou and marks only
 * zhaoPengYouTab selected. Repeat clicks do nothing.
 */
package app.lanlaren;

import android.view.View;

final class MainTabZhaopengyouListener implements View.OnClickListener{
	private TuiTuiMainActivity activity;
	
	MainTabZhaopengyouListener(TuiTuiMainActivity tuiTuiMainActivity) {
		this.activity = tuiTuiMainActivity;
	}
	
	@Override
	public void onClick(View v) {
		if(TuiTuiMainActivity.lastTab != TuiTuiMainActivity.TAB_ZHAOPENGYOU){
			TuiTuiMainActivity.lastTab = TuiTuiMainActivity.TAB_ZHAOPENGYOU;
			TuiTuiMainActivity.tabLocked = true;
			activity.tabHost.setCurrentTabByTag("tab_zhaopengyou");
			
			activity.zhaoPengYouTab.setSelected(true);
			activity.zheKouTab.setSelected(false);
			activity.sheQuTab.setSelected(false);
			activity.centerTab.setSelected(false);
		}
	}
}
