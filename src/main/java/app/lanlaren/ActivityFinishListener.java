/*
 * Click listener that calls finish on the given NoticeListAppTuiJianActivity; any exception from
 * finish is printed and not rethrown.
 */
package app.lanlaren;

import android.view.View;

final class ActivityFinishListener implements View.OnClickListener {
    private NoticeListAppTuiJianActivity activity;

    ActivityFinishListener(NoticeListAppTuiJianActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
