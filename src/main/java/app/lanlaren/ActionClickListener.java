package app.lanlaren;

import android.view.View;

/**
 * Forwards every click to showCategoryDialog. Anything it throws is logged and not rethrown.
 */
final class ActionClickListener implements View.OnClickListener {
    private NoticeListJingPinTuiJianActivity activity;

    ActionClickListener(NoticeListJingPinTuiJianActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.activity.showCategoryDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
