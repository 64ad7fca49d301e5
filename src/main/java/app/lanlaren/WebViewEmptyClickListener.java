/*
 * A click handler with no effect. It keeps no reference to the activity.
 */
package app.lanlaren;

import android.view.View;

final class WebViewEmptyClickListener implements View.OnClickListener{
    WebViewEmptyClickListener(WebViewActivity activity) {
    }
    @Override
    public final void onClick(View view) {
    }
}
