package app.lanlaren;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A sub-category button: its tag is the index in the selected category's "subClass". Opens the
 * coupon results for the sub-category's name.
 */
final class SubClassClickListener implements View.OnClickListener {
	private NoticeListPinPaiZheKou activity;

	SubClassClickListener(NoticeListPinPaiZheKou activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			int index = ((Integer) v.getTag()).intValue();
			// selectedIndex must point at an existing category. A failed lookup or an out-of-range
			// tag throws, the exception is only logged, and nothing starts.
			JSONObject category = (JSONObject) activity.goodsCategories.get(activity.selectedIndex);
			JSONArray subCategories = AsyncImageLoader.optJSONArray(category, "subClass");
			String name = subCategories.getJSONObject(index).getString("name");
			Intent intent = new Intent();
			intent.putExtra("from", "action_brand_searchtag");
			intent.putExtra("title", name);
			intent.putExtra("searchtag", name);
			intent.putExtra("centertype", 0);
			intent.putExtra("cid", "");
			intent.setClass(activity, ListZheKouSearchOkActivity.class);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
