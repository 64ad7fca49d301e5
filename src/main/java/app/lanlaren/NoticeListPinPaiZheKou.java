/*
 * Shows goods categories from a bundled JSON asset in rows of four, and opens a panel of
 * sub-category buttons under the row of the tapped category. onCreate sets up the window, search
 * widgets and a broadcast receiver, then calls loadCategories to build the rows, items and
 * bitmaps, and buildSubPanel to build one reusable sub-category panel. onTouch, attached to each
 * category button and label, tracks press state, takes down any open panel, and then either closes
 * the selection or reinserts the panel filled from that category's "subClass" array. selectedIndex
 * and the single shared subPanel hold the selection state between taps, and onDestroy unregisters
 * the receiver and recycles the decoded bitmaps.
 */
package app.lanlaren;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.a.http.ApiConfig;

public class NoticeListPinPaiZheKou extends Activity implements View.OnTouchListener {
	/**
	 * Parsed category array; each element is read as an object with "name" and "imageName" strings
	 * and an optional "subClass" array.
	 */
	JSONArray goodsCategories;

	/**
	 * Inflated category views, in the same order as goodsCategories, so a category's index is also
	 * its position here.
	 */
	ArrayList categoryItems;
	LinearLayout categoryContainer;
	private ArrayList categoryRows;
	/**
	 * Holds only the bitmaps that decoded, so its indexes need not match categoryItems; onDestroy
	 * only walks it to recycle.
	 */
	private ArrayList categoryBitmaps;
	private AssetManager assetManager;
	private View.OnTouchListener touchListener;
	private View.OnClickListener subClickListener;
	private Handler messageHandler;
	private BroadcastReceiver receiver;
	AutoCompleteTextView searchBox;
	LinearLayout subPanel;
	ScrollView scrollView;
	private Drawable selectedBackground;
	private ArrayList subRows;
	private ArrayList subItems;
	private int categoryRowCount;
	/**
	 * Index of the category whose panel is open, or -1 when none is open.
	 */
	int selectedIndex;
	/**
	 * Panel capacity is subRowCount rows of five buttons; 6 rows give room for the 30 buttons in
	 * subItemCount.
	 */
	private int subRowCount;
	private int subItemCount;
	public boolean menuOpen;
	private Button searchButton;
	/**
	 * Set on ACTION_DOWN so that a later UP or CANCEL knows it must clear the pressed look it set.
	 */
	private boolean pressed;
	private boolean unusedFlag;

	/**
	 * onCreate sets the same counts and selection again, so both paths start from no selection.
	 */
	public NoticeListPinPaiZheKou() {
		
		searchBox = null;
		searchButton = null;
		menuOpen = false;
		unusedFlag = false;
		pressed = false;
		int[] colors = new int[12];
		colors[0] = 16731392;
		colors[1] = 16750848;
		colors[2] = 45823;
		colors[3] = 26367;
		colors[4] = 6911;
		colors[5] = 3342591;
		colors[6] = 8388863;
		colors[7] = 13369599;
		colors[8] = 16711909;
		colors[9] = 16711833;
		colors[10] = 16711757;
		colors[11] = 16711680;
		scrollView = null;
		categoryRowCount = 0;
		selectedIndex = -1;
		subRowCount = 6;
		subItemCount = 30;
		// The listeners, handler and receiver get this activity, so they can reach its fields.
		touchListener = new ActivityTouchListener(this);
		subClickListener = new SubClassClickListener(this);
		messageHandler = new ScrollHandler(this);
		receiver = new UserInfoReceiver(this);
	}

	/**
	 * Runs once from onCreate, after setContentView, since it looks up the container in that
	 * layout.
	 */
	private void loadCategories() {
		try {
			categoryContainer = (LinearLayout) findViewById(R.id.category_container);
			categoryRows = new ArrayList();
			categoryItems = new ArrayList();

			categoryBitmaps = new ArrayList();
			assetManager = getAssets();
			try {
				DataInputStream dataAssetInputStream = new DataInputStream(
						assetManager.open("goods_category.json"));
				// The buffer is sized from available() and filled by readFully; new String decodes
				// it with the platform default charset.
				byte[] raw_data = new byte[dataAssetInputStream.available()];
				dataAssetInputStream.readFully(raw_data);
				String json_data = new String(raw_data);
				dataAssetInputStream.close();

				JSONTokener jsonTokener = new JSONTokener(json_data);
				goodsCategories = new JSONArray(jsonTokener);
			} catch (Exception e) {
				e.printStackTrace();

				// On any read or parse failure the list falls back to an empty array, which gives
				// zero rows and zero items.
				JSONTokener jsonTokener = new JSONTokener("[]");
				goodsCategories = new JSONArray(jsonTokener);
			}

			// Rows round up: 10 categories give ceil(2.5) = 3 rows, the last holding two items.
			categoryRowCount = (int) Math.ceil((double) goodsCategories
					.length() / 4.0D);

			for (int i = 0; i < categoryRowCount; i++) {
				LinearLayout item = new LinearLayout(this);

				// Both -2 values are WRAP_CONTENT for width and height.
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						-2, -2);

				item.setOrientation(LinearLayout.HORIZONTAL);
				item.setLayoutParams(layoutParam);

				categoryRows.add(item);
				categoryContainer.addView(item);
			}

			int category_count = goodsCategories.length();
			for (int i = 0; i < category_count; i++) {
				LinearLayout item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.category_item, null);

				categoryItems.add(item);

				// Item i goes to row i / 4, so item 9 lands in row 2.
				int row_index = (int) Math.floor((double) i / 4.0D);
				((LinearLayout) categoryRows.get(row_index)).addView(item);

				JSONObject category = (JSONObject) goodsCategories.get(i);

				Button category_item = (Button) item
						.findViewById(R.id.category_item);
				TextView category_label = (TextView) item
						.findViewById(R.id.category_label);

				// Button and label share the index tag, so touching either one opens the same
				// category.
				category_item.setTag(Integer.valueOf(i));
				category_item.setOnTouchListener(this);

				category_label.setTag(Integer.valueOf(i));
				category_label.setOnTouchListener(this);

				String image_file_name = "";

				// A missing or undecodable image only skips the background; the label text below
				// is still set.
				try {
					image_file_name = "goodsfenlei/"
							+ category.getString("imageName") + ".png";
					InputStream buttonImageSourceStream = assetManager
							.open(image_file_name);
					Bitmap bitmap = BitmapFactory
							.decodeStream(new BufferedInputStream(
									buttonImageSourceStream));
					buttonImageSourceStream.close();
					if (bitmap != null) {
						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						category_item.setBackgroundDrawable(drawable);
						categoryBitmaps.add(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				category_label.setText(category.getString("name"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the panel once; onTouch only adds, removes and refills it, so the buttons are reused
	 * across categories.
	 */
	private void buildSubPanel() {
		try {
			subPanel = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.subcategory_box, null);
			// the tag marks the panel so onTouch can find it in the container
			subPanel.setTag(Integer.valueOf(1000));

			subPanel.setBackgroundResource(R.drawable.xml_box_large);

			subRows = new ArrayList();
			subItems = new ArrayList();

			new ArrayList();

			for (int i = 0; i < subRowCount; i++) {
				LinearLayout item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.subcategory_row, null);
				subRows.add(item);
				subPanel.addView(item);
			}

			for (int i = 0; i < subItemCount; i++) {
				LinearLayout item = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.subcategory_btn, null);
				subItems.add(item);

				Button btn = (Button) item.findViewById(R.id.category_item);
				if (btn != null) {
					// Backgrounds cycle through twelve drawables by position, so button 13 gets
					// the same one as button 1.
					switch (i % 12) {
					case 0:
						btn.setBackgroundResource(R.drawable.xml_stxx_rmyq);
						break;

					case 1:
						btn.setBackgroundResource(R.drawable.xml_stxx_ppzk);
						break;
					case 2:
						btn.setBackgroundResource(R.drawable.xml_stxx_ktxx);
						break;
					case 3:
						btn.setBackgroundResource(R.drawable.xml_stxx_dxxx);
						break;

					case 4:
						btn.setBackgroundResource(R.drawable.xml_stxx_tgxs);
						break;

					case 5:
						btn.setBackgroundResource(R.drawable.xml_stxx_jcxx);
						break;

					case 6:
						btn.setBackgroundResource(R.drawable.xml_stxx_qpml);
						break;

					case 7:
						btn.setBackgroundResource(R.drawable.xml_stxx_ysd);
						break;

					case 8:
						btn.setBackgroundResource(R.drawable.xml_stxx_clxx);
						break;

					case 9:
						btn.setBackgroundResource(R.drawable.xml_stxx_tgxne);
						break;

					case 10:
						btn.setBackgroundResource(R.drawable.xml_stxx_menu);
						break;

					case 11:
						btn.setBackgroundResource(R.drawable.xml_stxx_mjyz);
						break;
					}
				}

				// Five buttons per row: button 29 goes to row 5, the last of the six rows.
				int row_index = (int) Math.floor((double) i / 5.0D);
				((LinearLayout) subRows.get(row_index)).addView(item);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Undoes the highlight that onTouch applies, clearing the selected background and putting the
	 * name back; an index of -1 throws inside and is only printed.
	 */
	public final void refreshCategoryLabel(int index) {
		try {
			JSONObject category = (JSONObject) goodsCategories.get(index);
			LinearLayout item = (LinearLayout) categoryItems.get(index);
			if (item != null) {
				TextView category_label = (TextView) item
						.findViewById(R.id.category_label);

				category_label.setBackgroundDrawable(null);
				category_label.setText(category.getString("name"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showToast(int resId) {
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, resId, 0).show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// FEATURE_NO_TITLE has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindowManager().getDefaultDisplay();
		// Screen width and height are saved into shared static fields of ApiConfig for use
		// elsewhere.
		ApiConfig.sizeSmall = display.getWidth();
		ApiConfig.sizeMedium = display.getHeight();

		// FLAG_FULLSCREEN is applied only when the display height is below
		// ApiConfig.sizeLarge.
		if (ApiConfig.sizeMedium < ApiConfig.sizeLarge) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		this.setContentView(R.layout.category_layout);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("app.lanlaren.update_userinfo");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(this.receiver, intentFilter);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		this.selectedBackground = this.getResources().getDrawable(
				R.drawable.xml_btn_category_selected);

		this.categoryRowCount = 0;
		this.selectedIndex = -1;

		this.subRowCount = 6;
		this.subItemCount = 30;

		searchBox = (AutoCompleteTextView) findViewById(R.id.search_box);
		searchBox.setOnTouchListener(touchListener);

		searchButton = (Button) findViewById(R.id.search_button);

		findViewById(R.id.search_interval);
		searchButton
				.setOnClickListener(new SearchClickListener(
						(NoticeListPinPaiZheKou)this));

		// loadCategories must run before buildSubPanel is used by onTouch, which needs
		// categoryContainer, categoryItems and subPanel all set.
		loadCategories();

		buildSubPanel();
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			// An unregister failure is swallowed so the bitmap cleanup below still runs.
			unregisterReceiver(this.receiver);
		} catch (Exception e) {
		}
		try {
			ArrayList bitmaps = this.categoryBitmaps;
			ArrayList items = this.categoryItems;
			if (bitmaps != null)
				try {
					if (items != null) {
						int count = items.size();
						LinearLayout item;
						Button button;

						// Backgrounds are detached first so that no button still draws a bitmap
						// that is about to be recycled.
						for (int i = 0; i < count; i++) {
							item = (LinearLayout) items
									.get(i);

							button = (Button) item
									.findViewById(R.id.category_item);
							if (button != null)
								button.setBackgroundDrawable(null);
						}
					}

					// Recycle is skipped for bitmaps already recycled, so calling this twice does
					// not fail.
					int count = bitmaps.size();
					for (int i = 0; i < count; i++) {
						Bitmap bitmap = (Bitmap) bitmaps
								.get(i);
						if ((bitmap != null)
								&& (!bitmap.isRecycled()))
							bitmap.recycle();
					}
					bitmaps.clear();

				} catch (Exception e) {

					e.printStackTrace();

				}
			if (this.selectedBackground != null)
				this.selectedBackground = null;

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// Back is consumed on key down so that onKeyUp alone decides what Back
		// does.
		if (!(keyCode == KeyEvent.KEYCODE_BACK)) {
			isKeyDown = super.onKeyDown(keyCode, event);
		} else {
			isKeyDown = true;
		}
		return isKeyDown;

	}

	/**
	 * Back is handled on key up: an open menu is closed and the event is consumed; with no open
	 * menu it returns false and is not consumed here.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		if (!(keyCode == KeyEvent.KEYCODE_BACK)) {
			isKeyDown = super.onKeyUp(keyCode, event);
		} else {
			isKeyDown = true;
			// When TuiTuiMainActivity.appState is null, Back is consumed and does nothing.
			if (TuiTuiMainActivity.appState != null) {

				if (this.menuOpen) {
					this.menuOpen = false;
				} else {
					isKeyDown = false;

				}
			}
		}
		return isKeyDown;
	}

	protected void onPause() {
		super.onPause();
		try {
			// Leaving this screen releases TuiTuiMainActivity.tabLocked.
			if (TuiTuiMainActivity.tabLocked)
				TuiTuiMainActivity.tabLocked = false;

			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			// Flag 2 is HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly may stay shown.
			imm.hideSoftInputFromWindow(searchBox.getApplicationWindowToken(), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Action codes are MotionEvent constants: 0 is DOWN, 1 is UP and 2 is MOVE.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		try {
			// Every view using this listener must carry an Integer tag; any other tag throws here
			// and the touch is dropped.
			int tag = ((Integer) v.getTag()).intValue();
			if (event.getAction() == 1) {
				if (this.pressed) {
					this.pressed = false;
					v.setPressed(false);
				}
				// Any open panel is taken down first, so at most one panel is in the container at
				// a time.
				if (categoryContainer.findViewWithTag(1000) != null) {
					categoryContainer.removeView(subPanel);
					refreshCategoryLabel(selectedIndex);
				}

				// Tapping the open category again only closes it, making each tap a toggle.
				if (tag == selectedIndex) {
					selectedIndex = -1;

				} else {
					selectedIndex = -1;
					if ((tag < 0) || (tag > goodsCategories.length())) {
						return true;
					}

					// The panel goes in just after the tapped category's row: tag 6 gives row 1,
					// so the panel is inserted at child index 2.
					int position = (int) Math.floor((double) tag / 4.0D);

					selectedIndex = tag;
					categoryContainer.addView(subPanel, position + 1);
					try {

						JSONArray subCategories = null;
						JSONObject category = (JSONObject) goodsCategories
								.get(tag);
						subCategories = AsyncImageLoader.optJSONArray(category,
								"subClass");
						LinearLayout item = (LinearLayout) categoryItems
								.get(tag);
						if (item != null) {
							TextView category_label = (TextView) item
									.findViewById(R.id.category_label);

							category_label
									.setBackgroundDrawable(selectedBackground);
							// The selected category shows only selectedBackground;
							// refreshCategoryLabel restores the name when the panel is closed.
							category_label.setText("");
						}

						// subId ends as the count of filled buttons, so the loop below hides every
						// button from there up to subItemCount.
						int subId = 0;
						if ((subCategories != null)
								&& (subCategories.length() > 0)) {
							int subCategoriesLength = subCategories.length();

							for (int i = 0; i < subCategoriesLength; i++) {
								LinearLayout sub_item = (LinearLayout) subItems
										.get(i);

								sub_item.setVisibility(View.VISIBLE);

								JSONObject sub_category = (JSONObject) subCategories
										.get(i);

								Button sub_category_item = (Button) sub_item
										.findViewById(R.id.category_item);
								sub_category_item.setText(sub_category
										.getString("name"));

								// Each sub button is tagged with its index in the category's
								// "subClass" array for the shared click listener.
								sub_category_item.setTag(Integer.valueOf(i));
								sub_category_item
										.setOnClickListener(subClickListener);
							}

							subId = subCategoriesLength;
						}
						// hide the unused sub-category buttons
						for (int i = subId; i < subItemCount; i++) {
							LinearLayout sub_item = (LinearLayout) subItems
									.get(i);

							sub_item.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The handler gets code 4103 with the new selectedIndex in arg1.
					Message msg = new Message();
					msg.what = 4103;
					msg.obj = "";
					msg.arg1 = selectedIndex;

					messageHandler.sendMessage(msg);
				}
			} else {
				try {
					if (event.getAction() == 0) {
						this.pressed = true;
						v.setPressed(true);
					} else if ((event.getAction() != 2) && (this.pressed)) {
						this.pressed = false;
						v.setPressed(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every touch is reported as consumed, including ones that threw.
		return true;
	}
}
