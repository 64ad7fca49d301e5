/*
 * Scroll callbacks for a multi-column, paged list, working directly on fields of the
 * ListZheKouSearchOkActivity it was built with. When the bottom is reached, onReachBottom moves a
 * local page index forward and, on the last local page, asks the activity to fetch the next remote
 * page. That fetch stops once 200 items are held. After each scroll, onScrolled walks every row in
 * every column. It has images drawn for rows near the viewport and cleared for rows far from it,
 * which bounds how many bitmaps stay loaded. Each callback catches and prints its own exceptions,
 * so one failure never breaks scrolling.
 */
package app.lanlaren;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.LinearLayout;

import app.lanlaren.widget.FlowItem;
import app.lanlaren.widget.FlowView;
import app.lanlaren.widget.ScrollListener;

final class ListScrollListener
    implements ScrollListener
{
    
    /**
     * The activity is kept for the listener's whole life, and every field used below is read from
     * it at call time.
     */
    ListScrollListener(ListZheKouSearchOkActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReachBottom()
    {
        try{
        int count = activity.items.size();
        // maxPage is the number of local pages. With 45 items and pageSize 20 it is ceil(2.25) =
        // 3, so local indexes run 0 to 2. The double cast keeps the division from truncating
        // before ceil.
        int maxPage = (int)Math.ceil((double)count / activity.pageSize);
        if(activity.loadRequested)
        {
            activity.statusView.setText(R.string.tui_xiu_load_nomore);
        } else
        if(count > 0 && activity.selectedIndex >= maxPage - 1 && count < 200)
        {
            // A fetch starts only while lastPageNo equals pageNo. After the increment they differ,
            // so repeated bottom events send no second request until lastPageNo catches up.
            if(activity.lastPageNo == activity.pageNo)
            {
                activity.pageNo = 1 + activity.pageNo;
                activity.statusView.setText(R.string.tui_xiu_load_loading);
                activity.fetchCoupons();
            }
        } else
        if(count >= 200)
            activity.statusView.setText(R.string.tui_xiu_load_nomore);
        // This step runs whatever the branch above did. The fetch check runs before it, so moving
        // onto the last local page does not fetch on the same event. With maxPage 3 and
        // selectedIndex 1, the test 1 >= 2 fails, and the index moves to 2. Only the next bottom
        // event fetches.
        if(activity.selectedIndex < maxPage - 1)
        {
            activity.selectedIndex = 1 + activity.selectedIndex;
            activity.showPage(activity.selectedIndex, activity.pageSize);
        }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    @Override
    public final void onScrolled()
    {
        try{
        // The visibility test below measures in units of the viewport height.
        activity.viewHeight = activity.scrollView.getMeasuredHeight();
        for(int i = 0; i < activity.columnCount; i++)
        {
            LinearLayout column = (LinearLayout)activity.columns.get(i);
            if(column != null)
            {
                Rect rect = new Rect();
                Point point = new Point();
                int j = column.getChildCount();
                for(int k = 0; k < j; k++)
                {
                    LinearLayout row = (LinearLayout)column.getChildAt(k);
                    if(row != null)
                    {
                        // Rows count as visible by default. Only rows entirely outside the band
                        // from the top of the screen to twice the viewport height are marked
                        // off-screen. With viewHeight 800, a row spanning 1700 to 1900 is cleared,
                        // while one spanning -100 to 200 keeps its image.
                        boolean visible = true;
                        row.getGlobalVisibleRect(rect, point);
                        // rows far above or more than two screens below are treated as off-screen
                        if(point.y < 0 && rect.top < 0 && rect.bottom < 0||point.y > 2 * activity.viewHeight && rect.top > 2 * activity.viewHeight && rect.bottom > 2 * activity.viewHeight)
                            visible = false;
                        // Only rows with exactly two children are treated as image rows, and their
                        // first child is taken to be a FlowView.
                        if(row.getChildCount() == 2)
                        {
                            FlowView flowview = (FlowView)row.getChildAt(0);
                            if(flowview != null)
                            {
                                FlowItem flowitem = flowview.getInfo();
                                if(flowitem != null)
                                    if(visible)
                                    {
                                        // A load is requested only when no bitmap is held and the
                                        // view is not dirty, so repeated scroll events do not
                                        // re-request the same image.
                                        if(flowview.bitmap == null && !flowview.dirty)
                                            activity.renderer.displayCached(flowitem.getUrl(), flowview);
                                    } else
                                    {
                                        // Off-screen views drop their image. They are loaded again
                                        // from the cache when they come back within range.
                                        flowview.clearImage();
                                    }
                            }
                        }
                    }
                }

            }
        }

        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    private ListZheKouSearchOkActivity activity;
}
