/*
 * On each finger lift over a LazyScrollView, posts message 1 to its handler after 200 ms, so the
 * bottom check reads the scroll position as it stands then.
 */
package app.lanlaren.widget;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements android.view.View.OnTouchListener {
    private LazyScrollView scrollView;

    ScrollTouchListener(LazyScrollView lazyscrollview) {
        scrollView = lazyscrollview;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_UP:
                if (scrollView.content != null && scrollView.listener != null) {
                    scrollView.handler.sendMessageDelayed(scrollView.handler.obtainMessage(1), 200L);
                }
                break;
        }
        // Returning false leaves the event to the ScrollView, so scrolling itself still works.
        return false;
    }
}
