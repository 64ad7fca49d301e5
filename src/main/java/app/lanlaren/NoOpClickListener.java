package app.lanlaren;

import android.view.View;

/**
 * The click does nothing, and no activity reference is kept.
 */
final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(NoticeListAppTuiJianActivity noticelistapptuijianactivity) {
    }

    @Override
    public final void onClick(View view) {
    }
}
