/*
 * Robolectric tests for the screens and settings that work without the server, each starting from
 * a fresh main activity. Shared state lives in AppPrefs and in TuiTuiMainActivity's static
 * productDao and appState, so a test that writes a preference or a product changes what the
 * screens it opens next will read. Dialogs are answered through the Robolectric shadows, and
 * started intents are read from the shadow of the activity that started them. The one test that
 * needs images starts its own ShopServer and stops it in a finally block.
 */
package app.lanlaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.a.http.ApiConfig;
import com.app.prefs.AppPrefs;

import io.vov.vitamio.VideoViewPlayer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The screens and settings that need no server. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
	/**
	 * Opened fresh before every test by start().
	 */
	private TuiTuiMainActivity main;

	@Before
	public void start() throws Exception {
		main = AppTestSupport.startMain();
	}

	/**
	 * Clicks a dialog button, then waits until the app is idle, so the button's work, such as
	 * deleting files and products, is done before the test asserts.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		AppTestSupport.waitUntilIdle();
	}

	@Test
	public void settingsCentreSelectsThePlayerSharesClearsTheCacheAndOpensRows() throws Exception {
		main.centerTab.performClick();
		Activity settings = AppTestSupport.openCurrentTab(main);
		// With no server reply the recommended-apps row stays hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.app_tuijian_holder).getVisibility());
		TextView label = settings.findViewById(R.id.player_config_label);
		assertEquals(settings.getString(R.string.util_player_select_vitamio), label.getText().toString());

		AppTestSupport.tap(settings.findViewById(R.id.player_config_holder));
		// Item 0 of the player dialog stores 1 under "player select", and the label switches to
		// the other player's text at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, AppPrefs.getConfigInt(settings, "player select"));
		assertEquals(settings.getString(R.string.util_player_select_tsp), label.getText().toString());

		AppTestSupport.tap(settings.findViewById(R.id.apply_share_holder));
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing starts a chooser that wraps an ACTION_SEND intent carrying the app's share text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(settings.getString(R.string.util_share_app), share.getStringExtra(Intent.EXTRA_TEXT));

		// One file in the cache directory and two products, one marked isFave 2 and one with the
		// default, make the clearing visible.
		File cached = new File(TuiTuiMainActivity.appState.getCachePath(), "12345");
		assertTrue(cached.createNewFile());
		ProductItem kept = new ProductItem();
		kept.numIid = "1";
		kept.isFave = 2;
		ProductItem dropped = new ProductItem();
		dropped.numIid = "2";
		TuiTuiMainActivity.productDao.insertProduct(kept);
		TuiTuiMainActivity.productDao.insertProduct(dropped);
		AppTestSupport.tap(settings.findViewById(R.id.clear_cache_holder));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the confirmation must leave the cache file in place.
		click(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertTrue("cancel keeps the cache", cached.exists());
		AppTestSupport.tap(settings.findViewById(R.id.clear_cache_holder));
		// Confirming deletes the cache file and the product without isFave 2 but keeps the
		// favourite.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(cached.exists());
		assertTrue(TuiTuiMainActivity.productDao.exists("1", 0));
		assertFalse(TuiTuiMainActivity.productDao.exists("2", 0));

		AppTestSupport.tap(settings.findViewById(R.id.app_about_holder));
		assertEquals(AppAboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		AppTestSupport.tap(settings.findViewById(R.id.app_tuijian_holder));
		assertEquals(NoticeListAppTuiJianActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// Once "app_is_tuijian" is "1", showing the centre tab again makes the recommended-apps
		// row visible.
		AppPrefs.setConfigString(main, "app_is_tuijian", "1");
		main.centerTab.performClick();
		assertEquals(View.VISIBLE, AppTestSupport.openCurrentTab(main).findViewById(R.id.app_tuijian_holder).getVisibility());
	}

	@Test
	public void recommendedAppsListTheStoredAppsAndOpenThem() throws Exception {
		// The server is only needed so the app icon can load; the finally block stops it even when
		// an assertion fails.
		ShopServer server = new ShopServer();
		server.start();
		try {
			// One stored app entry gives one row with that name.
			AppPrefs.setConfigString(main, "app_tuijian", "{\"tuijian_list\":[{\"app_name\":\"每日特价\",\"app_icon\":\"http://img.shop.example/app/a.png\",\"app_url\":\"http://m.shop.example/a\"}]}");
			Activity apps = AppTestSupport.open(new Intent(main, NoticeListAppTuiJianActivity.class));
			ListView list = apps.findViewById(android.R.id.list);
			assertEquals(1, list.getAdapter().getCount());
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("每日特价", ((TextView) row.findViewById(R.id.app_title)).getText().toString());
			ImageView icon = row.findViewById(R.id.app_icon);
			android.graphics.drawable.Drawable placeholder = icon.getDrawable();
			// The icon starts with a placeholder drawable and must be replaced once the image
			// arrives.
			assertTrue(AppTestSupport.waitUntil(() -> icon.getDrawable() != placeholder));
			// Clicking the row starts an intent whose data is the app's stored URL, recorded on
			// the main activity's shadow.
			list.performItemClick(row, 0, 0);
			assertEquals("http://m.shop.example/a", shadowOf(main).getNextStartedActivity().getDataString());
			// The refresh button finishes the screen.
			apps.findViewById(R.id.btn_refresh).performClick();
			assertTrue(apps.isFinishing());
		} finally {
			server.stop();
		}
		// An empty string, broken JSON and an empty tuijian_list must all open with no rows rather
		// than fail.
		for (String config : new String[] {"", "{broken", "{\"tuijian_list\":[]}"}) {
			AppPrefs.setConfigString(main, "app_tuijian", config);
			Activity apps = AppTestSupport.open(new Intent(main, NoticeListAppTuiJianActivity.class));
			assertEquals(0, ((ListView) apps.findViewById(android.R.id.list)).getAdapter().getCount());
		}
	}

	@Test
	public void aboutShowsTheVersionDialsOpensTheSiteAndCloses() throws Exception {
		Activity about = AppTestSupport.open(new Intent(main, AppAboutActivity.class));
		// The version line is the label resource followed by "-1.51".
		assertEquals(about.getString(R.string.about_version_label) + "-1.51", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		// The call button starts ACTION_DIAL with a tel: URI, and the site button opens
		// ApiConfig.webHost.
		about.findViewById(R.id.about_call).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13000000000", dial.getDataString());
		about.findViewById(R.id.about_site).performClick();
		assertEquals(ApiConfig.webHost, shadowOf(main).getNextStartedActivity().getDataString());
		// Both the back button and the back key finish the screen.
		about.findViewById(R.id.about_back).performClick();
		assertTrue(about.isFinishing());
		Activity again = AppTestSupport.open(new Intent(main, AppAboutActivity.class));
		again.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void webPageLoadsReloadsStopsClosesAndResendsLogins() throws Exception {
		// The url and title extras are loaded and shown at once, and loading stays true until the
		// page finishes.
		WebViewActivity page = (WebViewActivity) AppTestSupport.open(new Intent(main, WebViewActivity.class)
				.putExtra("url", "http://item.shop.example/item.htm?id=1").putExtra("title", "商品"));
		WebView web = page.findViewById(R.id.webview);
		assertEquals("http://item.shop.example/item.htm?id=1", shadowOf(web).getLastLoadedUrl());
		assertEquals("商品", ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
		assertTrue(page.loading);

		WebViewClient client = shadowOf(web).getWebViewClient();
		// A page starting on a URL with a=do_o_login is loaded again with &is_process=true
		// appended.
		client.onPageStarted(web, "http://m.shop.example/?a=do_o_login&username=zhang", null);
		assertEquals("http://m.shop.example/?a=do_o_login&username=zhang&is_process=true", shadowOf(web).getLastLoadedUrl());
		// When the rewritten URL starts, it already carries is_process, so it is not rewritten a
		// second time.
		client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		assertEquals("reloaded once", "http://m.shop.example/?a=do_o_login&username=zhang&is_process=true", shadowOf(web).getLastLoadedUrl());

		// Refresh broadcasts that arrive while loading is true are ignored: the about:blank load
		// stays the last one.
		page.sendBroadcast(new Intent("app.lanlaren.webview_refresh"));
		AppTestSupport.waitUntilIdle();
		web.loadUrl("about:blank");
		page.sendBroadcast(new Intent("app.lanlaren.webview_refresh"));
		AppTestSupport.waitUntilIdle();
		assertEquals("no reload while loading", "about:blank", shadowOf(web).getLastLoadedUrl());
		// Once onPageFinished clears loading, a refresh broadcast loads currentUrl again.
		client.onPageFinished(web, page.currentUrl);
		assertFalse(page.loading);
		page.sendBroadcast(new Intent("app.lanlaren.webview_refresh"));
		AppTestSupport.waitUntilIdle();
		assertEquals(page.currentUrl, shadowOf(web).getLastLoadedUrl());

		// Menu item 102 stops loading, 101 reloads currentUrl, and 109 finishes the screen.
		page.onOptionsItemSelected(new RoboMenuItem(102));
		assertFalse(page.loading);
		web.loadUrl("about:blank");
		page.onOptionsItemSelected(new RoboMenuItem(101));
		assertEquals(page.currentUrl, shadowOf(web).getLastLoadedUrl());
		page.onOptionsItemSelected(new RoboMenuItem(109));
		assertTrue(page.isFinishing());

		WebViewActivity asset = (WebViewActivity) AppTestSupport.open(new Intent(main, WebViewActivity.class).putExtra("url", "res:///goods_category.json"));
		assertTrue(shadowOf((WebView) asset.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("subClass"));
		asset.findViewById(R.id.leftButton).performClick();
		assertTrue(asset.isFinishing());
	}

	@Test
	public void bothPlayersPlayTheUrlAndCloseWhenDoneOrOnBack() throws Exception {
		// Each row pairs a player class with the id of its VideoView, so one loop checks both
		// players in the same way.
		Object[][] players = {{VideoViewActivity.class, R.id.videoView}, {VideoViewPlayer.class, R.id.surface_view}};
		for (Object[] player : players) {
			Intent intent = new Intent(main, (Class<?>) player[0]).putExtra("video_url", "http://video.shop.example/v/1.mp4");
			Activity activity = AppTestSupport.open(intent);
			VideoView video = activity.findViewById((Integer) player[1]);
			assertEquals("http://video.shop.example/v/1.mp4", shadowOf(video).getVideoPath());
			// A progress dialog stays up until the video reports it is prepared; completion then
			// finishes the activity.
			ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			shadowOf(video).getOnPreparedListener().onPrepared(null);
			assertFalse(loading.isShowing());
			shadowOf(video).getOnCompletionListener().onCompletion(null);
			assertTrue(activity.isFinishing());

			// A second instance checks that the back key alone also finishes the player.
			Activity second = AppTestSupport.open(intent);
			second.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(second.isFinishing());
		}
	}
}
