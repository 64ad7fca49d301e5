/*
 * A click handler with no effect. It does not store the activity it is given.
 */
package app.lanlaren;

import android.view.View;

final class NoticeEmptyClickListener implements View.OnClickListener{
    NoticeEmptyClickListener(NoticeListVideoActivity activity) {
    }
    @Override
    public final void onClick(View view) {
    }
}
