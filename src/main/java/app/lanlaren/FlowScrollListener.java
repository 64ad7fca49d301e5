/*
 * Scroll callbacks for the video list activity, reading and changing its fields directly. Reaching
 * the bottom may ask for the next server page and also shows the next locally held page. Each
 * scroll pass walks every column's item views and loads or drops their images by whether they lie
 * near the viewport. Both methods print and swallow exceptions.
 */
package app.lanlaren;

import android.graphics.Point;
import android.graphics.Rect;
import android.widget.LinearLayout;

import app.lanlaren.widget.FlowItem;
import app.lanlaren.widget.FlowView;
import app.lanlaren.widget.ScrollListener;

final class FlowScrollListener implements ScrollListener {
	private NoticeListVideoActivity activity;
	FlowScrollListener(NoticeListVideoActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onReachBottom() {
		try{
			int count = activity.items.size();
			// Pages of items already held, rounded up: 25 items at 10 per page give 3 pages,
			// numbered 0 to 2.
			int maxPage = (int)Math.ceil((double)count/activity.itemsPerPage);
			if(activity.loading==false) { 
				if(count>0) {
					// Fetch more only when the last held page is showing, fewer than 200 items are
					// held, and the previously requested page has arrived (loadedPage equals
					// pageNo); at 200 or more items the no-data status shows instead.
					if(activity.currentPage>=maxPage-1 && count<200) {
						if(activity.loadedPage==activity.pageNo) {
							activity.pageNo++;
							activity.statusText.setText(R.string.text_refreshing_status);					
							activity.loadItems(false,false);
						}
					}	
					else if(count>=200) {
						activity.statusText.setText(R.string.text_nodata_status);
					}
				}
			}
			else {
				activity.statusText.setText(R.string.text_nodata_status);
			}
			// Apart from fetching, advance to the next held page if one exists: with 3 pages,
			// currentPage 1 moves to 2, but 2 stays.
			maxPage -= 1;
			if(activity.currentPage<maxPage) {
		 		activity.currentPage++; 		
		 		activity.showPage(activity.currentPage,activity.itemsPerPage);
		 	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public final void onScrolled() {
		try {
			activity.viewHeight = activity.lazyScrollView.getMeasuredHeight();
			
			for(int k = 0; k < activity.columnCount; k++) {
				LinearLayout itemLayout = (LinearLayout)activity.columnLayouts.get(k);
				if(itemLayout!=null) {
					Rect rect = new Rect();
					Point point = new Point();
					int count = itemLayout.getChildCount();
					for(int j = 0; j < count; j++){
						LinearLayout itemView = (LinearLayout) itemLayout.getChildAt(j);
						if(itemView!=null) { 
							itemView.getGlobalVisibleRect(rect, point);
							boolean visible = true;
							// An item counts as hidden only when it lies wholly above the screen
							// or wholly below twice the scroll view's height, so images stay
							// loaded for one extra screen below.
							if(point.y<0 && rect.top<0 && rect.bottom<0) {
								visible = false;
							}	
							else {
								if(point.y>activity.viewHeight*2 && rect.top>activity.viewHeight*2 && rect.bottom>activity.viewHeight*2) {
									visible = false;
								}
							}
							//判断是否在可视区域										
							if(itemView.getChildCount()==2) {
								FlowView flowView = (FlowView)itemView.getChildAt(0);
								if(flowView!=null) {
									FlowItem info = flowView.getInfo();
									if(info!=null) {
										if(visible==true) {
											// Only an item with no bitmap and not marked dirty
											// gets its cached image requested, which avoids repeat
											// loads on every scroll event.
											if(flowView.bitmap==null && flowView.dirty==false) {					
												activity.videoLoader.displayCached(info.getUrl(),flowView);
											}
										}
										else {									
											flowView.clearImage();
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
