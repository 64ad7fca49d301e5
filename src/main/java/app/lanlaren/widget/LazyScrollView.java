/*
 * A ScrollView that reports scrolling, and reaching the bottom, to one ScrollListener. setup must
 * be called after the view has its child: it records that child as content, installs the touch
 * listener and creates the ScrollHandler, and until then handler is null. On each finger lift the
 * touch listener posts a delayed check, and the handler compares content's measured height with
 * the scrolled position.
 */
package app.lanlaren.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {
    /**
     * These fields are package-private so ScrollHandler and ScrollTouchListener read them
     * directly; handler and content stay null until setup finds a child.
     */
    Handler handler;
    View content;
    ScrollListener listener;
    private android.view.View.OnTouchListener touchListener;

    public LazyScrollView(Context context) {
        super(context);
        touchListener = new ScrollTouchListener(this);
    }

    public LazyScrollView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        touchListener = new ScrollTouchListener(this);
    }

    public LazyScrollView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        touchListener = new ScrollTouchListener(this);
    }

    public final void setup() {
        content = getChildAt(0);
        // With no child, nothing is installed, so no touch can reach the null handler.
        if (content != null) {
            setOnTouchListener(touchListener);
            handler = new ScrollHandler(this);
        }
    }

    public final void setScrollListener(ScrollListener scrolllistener) {
        listener = scrolllistener;
    }

    @Override
    protected void onScrollChanged(int i, int j, int k, int l) {
        super.onScrollChanged(i, j, k, l);
        // A scroll before setScrollListener, or with none set, reports to nobody.
        if (listener != null)
            listener.onScrolled();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }
}
