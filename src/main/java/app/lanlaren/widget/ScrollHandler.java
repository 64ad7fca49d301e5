/*
 * Runs the delayed bottom check that ScrollTouchListener posts as message 1 after a finger lift.
 */
package app.lanlaren.widget;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {
    private LazyScrollView scrollView;

    ScrollHandler(LazyScrollView lazyscrollview) {
        scrollView = lazyscrollview;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                // Only reaching the bottom is reported to the listener.
                int j = scrollView.content.getMeasuredHeight() - 20;
                if (j <= scrollView.getScrollY() + scrollView.getHeight()) {
                    if (scrollView.listener != null) {
                        scrollView.listener.onReachBottom();
                    }
                }
                break;
        }
    }
}
