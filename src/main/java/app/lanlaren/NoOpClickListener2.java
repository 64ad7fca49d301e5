/*
 * Click listener whose onClick does nothing and which ignores the activity passed to it.
 */
package app.lanlaren;

import android.view.View;

final class NoOpClickListener2 implements View.OnClickListener
{

    NoOpClickListener2(NoticeListJingPinTuiJianActivity activity)
    {
    }

    @Override
    public final void onClick(View view)
    {
    }
}
