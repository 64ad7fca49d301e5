/*
 * Maps a tap on the recommended-apps list to the matching AppItem and opens that item's url
 * through the main activity.
 */
package app.lanlaren;

import android.view.View;
import android.widget.AdapterView;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
    private NoticeListAppTuiJianActivity activity;

    AppItemClickListener(NoticeListAppTuiJianActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // The tapped position is stored in the activity before the lookup, even when appList
            // is null.
            this.activity.selectedIndex = position;
            // The position indexes appList directly. An out-of-range index throws and is only
            // logged.
            if (this.activity.selectedIndex >= 0 && this.activity.appList != null) {
                AppItem appitem = (AppItem) this.activity.appList.get(this.activity.selectedIndex);
                if (appitem != null) {
                    // getInstance stays null until the main activity's onCreate has run. The
                    // resulting exception, like a failure inside openUrl, is only logged, and
                    // nothing opens.
                    TuiTuiMainActivity.getInstance().openUrl(appitem.url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
