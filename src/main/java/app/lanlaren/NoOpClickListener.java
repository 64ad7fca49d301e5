/*
 * Click listener that does nothing; the activity passed in is not stored.
 */
package app.lanlaren;

import android.app.Activity;
import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(Activity activity) {
    }

    @Override
    public final void onClick(View view) {
    }
}
