/*
 * Turns the checked sort button into a sortMode code, then resets all list state and fetches
 * again. An unknown id keeps the old sortMode but still reloads.
 */
package app.lanlaren;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

/**
 * A sort button reloads the results from page 1 in its order.
 */
final class FilterCheckedListener implements RadioGroup.OnCheckedChangeListener {
	private ListZheKouSearchOkActivity activity;

	FilterCheckedListener(ListZheKouSearchOkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		try {
			if (checkedId == R.id.btn_zuixing) {
				activity.sortMode = 4;
			} else if (checkedId == R.id.btn_xiaoliang) {
				activity.sortMode = 3;
			} else if (checkedId == R.id.btn_zonghe) {
				activity.sortMode = 1;
			} else if (checkedId == R.id.btn_rengi) {
				activity.sortMode = 2;
			}
			// Old cards are removed from every column before the fetch, so the first new page is
			// not laid out beside stale views.
			for (int i = 0; i < activity.columns.size(); i++) {
				((LinearLayout) activity.columns.get(i)).removeAllViews();
			}
			activity.items.clear();
			activity.shownIds.clear();
			activity.pageNo = 1;
			activity.lastPageNo = 0;
			activity.selectedIndex = -1;
			// ResultHandler raises this flag when a page comes back with nothing. It is cleared
			// here so that loading can start again in the new order.
			activity.loadRequested = false;
			activity.fetchCoupons();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
