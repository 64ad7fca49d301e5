/*
 * The tag must be an Integer. A null or other tag throws, the exception is only logged, and
 * accepts is never called.
 */
package app.lanlaren;

import android.view.View;

/**
 * Opens the item whose index is the tag of the tapped title button.
 */
final class BuyClickListener implements View.OnClickListener {
	private ListZheKouSearchOkActivity activity;

	BuyClickListener(ListZheKouSearchOkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			activity.accepts(((Integer) view.getTag()).intValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
