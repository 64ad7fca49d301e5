/*
 * Drives paging and image memory for a multi-column flowing list, reacting to two signals from a
 * ScrollListener source. On reaching the bottom it may set a status text, request the next server
 * page through loadProducts, and render the next locally held page. On scroll it measures each
 * cell's on-screen position and loads or releases its image. Both callbacks read and write fields
 * of the owning activity and print any exception rather than throwing it.
 */
package app.lanlaren;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.LinearLayout;

import app.lanlaren.widget.FlowItem;
import app.lanlaren.widget.FlowView;
import app.lanlaren.widget.ScrollListener;

final class LoadMoreCallback implements ScrollListener {
	private NoticeListJingPinTuiJianActivity activity;

	LoadMoreCallback(NoticeListJingPinTuiJianActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReachBottom() {
		try {
			int count = this.activity.items.size();
			// maxPage is the number of locally held pages; with 45 items and pageSize 20 it is
			// ceil(2.25) = 3, so page indexes run 0 to 2.
			int maxPage = (int) Math.ceil((double) count / this.activity.pageSize);
			if (this.activity.endReached) {
				this.activity.statusView.setText(R.string.tui_xiu_load_nomore);
			} else if (count <= 0 || this.activity.itemOffset < maxPage - 1 || count >= 200) {
				if (count >= 200) {
					this.activity.statusView.setText(R.string.tui_xiu_load_nomore);
				}
			} else {
				// The page counter moves on only once the previous request has loaded (loadedPage
				// equals page), so repeated bottom events during a pending load request no further
				// pages.
				if (this.activity.loadedPage == this.activity.page) {
					this.activity.page = this.activity.page + 1;
					this.activity.statusView.setText(R.string.tui_xiu_load_loading);
					this.activity.loadProducts(false, false);
				}
			}
			// Rendering is independent of fetching; with itemOffset 0 and maxPage 3, the offset
			// becomes 1 and renderPage shows held page 1.
			if (this.activity.itemOffset < maxPage - 1) {
				this.activity.itemOffset = this.activity.itemOffset + 1;
				this.activity.renderPage(this.activity.itemOffset, this.activity.pageSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onScrolled() {
		try {
			// viewHeight is re-measured on each scroll before it is used as the visibility bound
			// below.
			this.activity.viewHeight = this.activity.lazyScrollView.getMeasuredHeight();
			for (int i = 0; i < this.activity.columnCount; i++) {
				LinearLayout row = (LinearLayout) this.activity.columns.get(i);
				if (row != null) {
					Rect rect = new Rect();
					Point point = new Point();
					int count = row.getChildCount();
					for (int j = 0; j < count; j++) {
						LinearLayout ll = (LinearLayout) row.getChildAt(j);
						if (ll != null) {
							ll.getGlobalVisibleRect(rect, point);
							boolean visible = true;
							// A cell counts as hidden when it lies wholly above the screen top or
							// more than two view heights down; with viewHeight 800 a cell whose
							// top is at 1700 is hidden, one at 1500 stays visible.
							if (point.y < 0 && rect.top < 0 && rect.bottom < 0) {
								visible = false;
							}
							if (point.y > this.activity.viewHeight * 2 && rect.top > this.activity.viewHeight * 2 && rect.bottom > this.activity.viewHeight * 2) {
								visible = false;
							}
							// Only cells with exactly two children are treated as image cells, and
							// their first child is taken as the FlowView.
							if (ll.getChildCount() == 2) {
								FlowView flowview = (FlowView) ll.getChildAt(0);
								if (flowview != null) {
									FlowItem info = flowview.getInfo();
									if (info != null) {
										if (visible) {
											// An image is requested only when none is held and the
											// view is not marked dirty, so a cell already showing
											// or awaiting an image is not requested again.
											if (flowview.bitmap == null && !flowview.dirty) {
												this.activity.imageLoader.displayCached(info.getUrl(), flowview);
											}
										} else {
											flowview.clearImage();
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
