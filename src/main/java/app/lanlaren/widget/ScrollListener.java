/*
 * LazyScrollView calls onScrolled on each scroll change, and ScrollHandler calls onReachBottom.
 */
package app.lanlaren.widget;

public abstract interface ScrollListener {

    /**
     * 滚动时执行
     */
    public abstract void onScrolled();

    /**
     * 滚动到底部时执行
     */
    public abstract void onReachBottom();
}
