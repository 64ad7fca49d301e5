/*
 * Robolectric tests that drive the app's network-backed screens against a ShopServer started
 * before each test and stopped after it. Each test opens the main activity through AppTestSupport,
 * reaches a list through its tab button, and waits with AppTestSupport.waitUntil for the
 * background loads to land before it checks the drawn cards, the intents started by clicks and the
 * rows saved in TuiTuiMainActivity.productDao. The helpers flatten the column layouts into reading
 * order, scroll a LazyScrollView to its end to ask for the next page, and pop the intents the
 * shadow recorded. The server has to be listening before startMain, because the main activity's
 * version check runs at start with no action from the test.
 */
package app.lanlaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.lanlaren.widget.FlowView;
import app.lanlaren.widget.LazyScrollView;

import com.app.prefs.AppPrefs;

import io.vov.vitamio.VideoViewPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The jobs that talk to the (stand-in) servers, each from its start as the program joins it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
	/**
	 * Created and started anew for every test in startServerAndApp and stopped in stopServer,
	 * which JUnit runs even when the test fails, so no test sees another's server.
	 */
	private ShopServer server;
	/**
	 * The launcher activity, opened fresh per test; the tab tests reach their lists only through
	 * its tab buttons.
	 */
	private TuiTuiMainActivity main;

	@Before
	public void startServerAndApp() throws Exception {
		server = new ShopServer();
		server.start();
		// Comes after server.start() so the requests the main activity sends while starting find
		// the server up.
		main = AppTestSupport.startMain();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Clicks the tab button, then asks AppTestSupport for the activity the tab host now shows;
	 * callers cast it to the list class that tab holds.
	 */
	private Activity openTab(Button tabButton) throws Exception {
		tabButton.performClick();
		return AppTestSupport.openCurrentTab(main);
	}

	/**
	 * Walks rows first and columns second, so two columns of 3 cards each come back as column 0
	 * row 0, column 1 row 0, column 0 row 1 and so on, 6 in all. A column is skipped for the rows
	 * it lacks, and rows from 100 on are never read.
	 */
	private static List<LinearLayout> cards(List<?> columns) {
		List<LinearLayout> cards = new ArrayList<>();
		for (int row = 0; row < 100; row++)
			for (Object column : columns)
				if (row < ((LinearLayout) column).getChildCount())
					cards.add((LinearLayout) ((LinearLayout) column).getChildAt(row));
		return cards;
	}

	/**
	 * Idles 300 ms so pending layout and loads settle, jumps far past any content height, then
	 * sends a finger-up touch at that position and idles again so whatever work the touch posts
	 * has run before the caller checks.
	 */
	private static void reachBottom(LazyScrollView scrollView) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		scrollView.scrollTo(0, 1_000_000);
		scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * Each call consumes one recorded start, so two clicks need two calls; it gives null once
	 * nothing is left, which the brand test relies on.
	 */
	private Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void featuredListLoadsConvertsRendersPagesFiltersAndOpensItems() throws Exception {
		NoticeListJingPinTuiJianActivity list = (NoticeListJingPinTuiJianActivity) openTab(main.zhaoPengYouTab);
		// The first page draws fewer cards (6) than the items it loaded (15), so the wait needs
		// both counts.
		assertTrue(AppTestSupport.waitUntil(() -> list.items.size() == 15 && cards(list.columns).size() == 6));
		// The loaded items were saved: with false, 0, 1 the count covers claimed items of every
		// category from source 1, as StoreTest pins down.
		assertEquals(15, TuiTuiMainActivity.productDao.countByFilter(false, 0, 1));
		assertEquals(3, ((LinearLayout) list.columns.get(0)).getChildCount());
		assertEquals(3, ((LinearLayout) list.columns.get(1)).getChildCount());
		ProductItem first = (ProductItem) list.items.get(0);
		View card = cards(list.columns).get(0);
		assertEquals(first.title, ((Button) card.findViewById(R.id.title_button)).getText().toString());
		assertEquals(first.price, ((Button) card.findViewById(R.id.price_button)).getText().toString());
		assertEquals(first.beizhu, ((TextView) card.findViewById(R.id.summary)).getText().toString());
		// The card's first child is the FlowView; its bitmap arrives asynchronously, hence the
		// wait.
		FlowView image = (FlowView) ((LinearLayout) card).getChildAt(0);
		assertTrue(AppTestSupport.waitUntil(() -> image.bitmap != null));

		reachBottom(list.lazyScrollView);
		// One scroll to the bottom adds one more page of 6 cards (6 + 6 = 12), still within the 15
		// items already loaded.
		assertEquals(12, cards(list.columns).size());

		// The image and the title button must open the same WebViewActivity, carrying the item's
		// clickUrl and title as extras.
		image.performClick();
		Intent opened = nextStarted(list);
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(first.clickUrl, opened.getStringExtra("url"));
		assertEquals(first.title, opened.getStringExtra("title"));
		card.findViewById(R.id.title_button).performClick();
		assertEquals(first.clickUrl, nextStarted(list).getStringExtra("url"));

		// The title view opens a category dialog; choosing item 2 rebuilds the list with 5 cards,
		// shows that category's name as the title and keeps only items of category 2.
		list.titleView.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(2);
		assertTrue(AppTestSupport.waitUntil(() -> cards(list.columns).size() == 5));
		assertEquals("数码家电", list.titleView.getText().toString());
		for (Object item : list.items)
			assertEquals(2, ((ProductItem) item).fenleiId);

		int shown = list.items.size();
		// The row goes straight into the table as a claimed item of category 2 and source 1; its
		// showtime stays 0, so it sorts after every item already shown.
		TuiTuiMainActivity.productDao.insertProduct(olderThanAll("late1", 2, 1));
		list.loadProducts(false, true);
		// A reload with the second flag set must bring back every card already shown plus the new
		// row, not only the first page.
		assertEquals("a reset keeps the shown items before a new one", shown + 1, list.items.size());

		// A LazyScrollView built by hand has no scroll listener; with a 1000 px child in a 100 px
		// box, scrolling to 50 must still move it to 50.
		LazyScrollView bare = new LazyScrollView(list);
		View tall = new View(list);
		tall.setMinimumHeight(1000);
		bare.addView(tall);
		bare.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		bare.layout(0, 0, 100, 100);
		bare.scrollTo(0, 50);
		assertEquals("scrolls with no listener yet", 50, bare.getScrollY());
	}

	/**
	 * Builds a claimed item (isGet 1) whose showtime stays 0, the lowest value, so in the
	 * newest-first order that StoreTest shows for queryClaimedPage it lands after everything
	 * already loaded.
	 */
	private static ProductItem olderThanAll(String id, int category, int source) {
		ProductItem item = new ProductItem();
		item.numIid = id;
		item.fenleiId = category;
		item.isGet = 1;
		item.dataFrom = source;
		return item;
	}

	@Test
	public void videoListLoadsSortsPlaysAndOpensDetailAndShop() throws Exception {
		NoticeListVideoActivity list = (NoticeListVideoActivity) openTab(main.sheQuTab);
		assertTrue(AppTestSupport.waitUntil(() -> list.items.size() == 15 && cards(list.columnLayouts).size() == 6));
		ProductItem first = (ProductItem) list.items.get(0);
		View card = cards(list.columnLayouts).get(0);
		assertEquals(first.title, ((Button) card.findViewById(R.id.title_button)).getText().toString());

		((LinearLayout) card).getChildAt(0).performClick();
		Intent play = nextStarted(list);
		assertEquals(VideoViewPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(first.videoUrl, play.getStringExtra("video_url"));
		AppPrefs.setConfigInt(list, "player select", 1);
		((LinearLayout) card).getChildAt(0).performClick();
		assertEquals(VideoViewActivity.class.getName(), nextStarted(list).getComponent().getClassName());

		card.findViewById(R.id.title_button).performClick();
		assertEquals(first.clickUrl, nextStarted(list).getStringExtra("url"));
		// The share button opens the shop's page, shopClickUrl, not the item's clickUrl, which the
		// title button opens.
		card.findViewById(R.id.share_button).performClick();
		assertEquals(first.shopClickUrl, nextStarted(list).getStringExtra("url"));

		list.findViewById(R.id.button_catname).performClick();
		// Picking item 3 in the category dialog reloads with category 3: 5 cards, that category's
		// title, and only category 3 items.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertTrue(AppTestSupport.waitUntil(() -> cards(list.columnLayouts).size() == 5));
		assertEquals("家居日用", list.categoryTitle.getText().toString());
		for (Object item : list.items)
			assertEquals(3, ((ProductItem) item).fenleiId);

		int shown = list.items.size();
		// Same reset check as the featured list, this time with a source 2 row and loadItems.
		TuiTuiMainActivity.productDao.insertProduct(olderThanAll("late2", 3, 2));
		list.loadItems(false, true);
		assertEquals("a reset keeps the shown items before a new one", shown + 1, list.items.size());
	}

	@Test
	public void brandBrowserOpensPanelsSubCategoriesAndKeywordSearches() throws Exception {
		NoticeListPinPaiZheKou browser = (NoticeListPinPaiZheKou) openTab(main.zheKouTab);
		// Six top-level categories are drawn; tapping the one at index 2 adds a panel that the
		// container finds by the tag 1000 and records 2 as selectedIndex.
		assertEquals(6, browser.categoryItems.size());
		Button category = ((View) browser.categoryItems.get(2)).findViewById(R.id.category_item);
		AppTestSupport.tap(category);
		assertNotNull(browser.categoryContainer.findViewWithTag(1000));
		assertEquals(2, browser.selectedIndex);
		Button sub = browser.subPanel.findViewById(R.id.category_item);
		assertEquals("手机", sub.getText().toString());
		// Clicking a sub-category searches for its own text, which arrives as the searchtag extra
		// of the results screen.
		sub.performClick();
		Intent results = nextStarted(browser);
		assertEquals(ListZheKouSearchOkActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("手机", results.getStringExtra("searchtag"));
		// Tapping the open category a second time removes the panel again.
		AppTestSupport.tap(category);
		assertNull(browser.categoryContainer.findViewWithTag(1000));

		browser.searchBox.setText("耳机");
		browser.findViewById(R.id.search_button).performClick();
		assertEquals("耳机", nextStarted(browser).getStringExtra("searchtag"));
		// A keyword of only a space counts as empty and shows the no-keyword toast instead of
		// searching.
		browser.searchBox.setText(" ");
		browser.findViewById(R.id.search_button).performClick();
		assertEquals(browser.getString(R.string.msg_searchnokeyword), ShadowToast.getTextOfLatestToast());
		// With no active network, a valid keyword only shows the not-working toast; the null at
		// 203 also shows that the blank search before it started nothing.
		shadowOf((ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		browser.searchBox.setText("耳机");
		browser.findViewById(R.id.search_button).performClick();
		assertEquals(browser.getString(R.string.msg_netnotworking), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(browser));
	}

	@Test
	public void couponResultsShowDiscountsSortAndPage() throws Exception {
		ListZheKouSearchOkActivity results = (ListZheKouSearchOkActivity) AppTestSupport.open(new Intent(main, ListZheKouSearchOkActivity.class)
				.putExtra("title", "耳机").putExtra("searchtag", "耳机"));
		// The keyword search draws 2 cards. Each title button's tag is the item's index in items;
		// a tag that is not an Integer maps to -1, which get cannot return.
		assertTrue(AppTestSupport.waitUntil(() -> cards(results.columns).size() == 2));
		for (LinearLayout card : cards(results.columns)) {
			ProductItem item = (ProductItem) results.items.get(((View) card.findViewById(R.id.title_button)).getTag() instanceof Integer i ? i : -1);
			assertTrue(item.title.contains("耳机"));
			// The price button shows the coupon price as tenths of the full price to one decimal:
			// a coupon price of 45 on a price of 90 gives 45 × 10 / 90 = 5.0.
			float tenths = Float.parseFloat(item.couponPrice) * 10 / Float.parseFloat(item.price);
			assertEquals(String.format("%.1f", tenths), ((Button) card.findViewById(R.id.price_button)).getText().toString());
			assertEquals(item.couponPrice, ((TextView) card.findViewById(R.id.summary)).getText().toString());
			assertEquals(item.price, ((TextView) card.findViewById(R.id.struck_price)).getText().toString());
		}
		results.findViewById(R.id.title_button).performClick();
		assertEquals(((ProductItem) results.items.get(0)).clickUrl, nextStarted(results).getStringExtra("url"));

		// With no extras the screen lists all coupons, 10 to a page.
		ListZheKouSearchOkActivity all = (ListZheKouSearchOkActivity) AppTestSupport.open(new Intent(main, ListZheKouSearchOkActivity.class));
		assertTrue(AppTestSupport.waitUntil(() -> all.items.size() == 10));
		// After the btn_xiaoliang sort the 10 items must come in ascending coupon price.
		all.findViewById(R.id.btn_xiaoliang).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> all.items.size() == 10 && !all.loading));
		for (int i = 1; i < all.items.size(); i++)
			assertTrue(Float.parseFloat(((ProductItem) all.items.get(i - 1)).couponPrice) <= Float.parseFloat(((ProductItem) all.items.get(i)).couponPrice));
		// Scrolls until a second page arrives, at most ten tries, waiting after each for the load
		// to end; paging then leaves 20 items with pageNo 2.
		for (int i = 0; i < 10 && all.items.size() == 10; i++) {
			reachBottom(all.scrollView);
			assertTrue(AppTestSupport.waitUntil(() -> !all.loading));
		}
		assertTrue(AppTestSupport.waitUntil(() -> all.items.size() == 20));
		assertEquals(2, all.pageNo);

		// Keeps scrolling until loadRequested is set, at most ten tries, after which the status
		// line must show the no-more text.
		for (int i = 0; i < 10 && !all.loadRequested; i++) {
			reachBottom(all.scrollView);
			assertTrue(AppTestSupport.waitUntil(() -> !all.loading));
		}
		assertEquals(all.getString(R.string.tui_xiu_load_nomore), all.statusView.getText().toString());
		// A new sort with btn_zonghe goes back to a first page of 10, and paging works again, so a
		// new sort clears the no-more state.
		all.findViewById(R.id.btn_zonghe).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> all.items.size() == 10 && !all.loading));
		for (int i = 0; i < 10 && all.items.size() == 10; i++) {
			reachBottom(all.scrollView);
			assertTrue(AppTestSupport.waitUntil(() -> !all.loading));
		}
		assertTrue("a new sort pages again after no more", AppTestSupport.waitUntil(() -> all.items.size() == 20));
	}

	@Test
	public void versionCheckAtStartOffersTheUpdateAndStoresRecommendedApps() throws Exception {
		// The test takes no action here: the dialog comes from the version check the main activity
		// starts on its own, and the update link from the reply is kept in redirectUrl.
		assertTrue(AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("发现新版本 1.60：新增视频分类，浏览更流畅",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("http://m.shop.example/download/app-1.60.apk", main.redirectUrl);

		Activity settings = openTab(main.centerTab);
		// The same reply turns on the recommended-apps row in the settings tab and stores the 2
		// apps that its list then shows.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.app_tuijian_holder).getVisibility());
		Activity apps = AppTestSupport.open(new Intent(main, NoticeListAppTuiJianActivity.class));
		ListView listView = apps.findViewById(android.R.id.list);
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals("每日特价", ((AppItem) listView.getAdapter().getItem(0)).name);
	}
}
