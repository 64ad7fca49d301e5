/*
 * Tab change listener that ignores every change; the activity passed to the constructor is not
 * kept.
 */
package app.lanlaren;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
	TabChangeListener(TuiTuiMainActivity activity) {		 
	}	
	@Override
	public final void onTabChanged(String tabId) {
	}     
}
