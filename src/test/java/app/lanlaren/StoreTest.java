/*
 * Robolectric tests for ProductDao against a real SQLite file and for the static helpers of
 * AsyncImageLoader, UrlEncoder and UrlDecoder. The DAO test fills the table with items built by
 * item() and checks the counts, pages and source-bound updates with numbers derived from those
 * rows. One test writes an older table into the database file before ProductDao opens it. The icon
 * test starts the main activity first, because the disk cache path comes from
 * TuiTuiMainActivity.appState.
 */
package app.lanlaren;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.http.UrlDecoder;
import com.a.http.UrlEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ProductDao and the helpers the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The parameters fill numIid, fenleiId, showtime, isGet and dataFrom; a claimed value of 1
	 * makes the item claimed.
	 */
	private static ProductItem item(String id, int category, long showtime, int claimed, int source) {
		ProductItem p = new ProductItem();
		p.numIid = id;
		p.fenleiId = category;
		p.showtime = showtime;
		p.isGet = claimed;
		p.dataFrom = source;
		return p;
	}

	@Test
	public void productDaoCountsPagesAndUpdatesBySource() {
		ProductDao dao = new ProductDao(context).open();
		// i % 2 makes even i category 1 and odd i category 2: 23 items of category 1 (0, 2 … 44)
		// and 22 of category 2, all claimed, from source 1, with showtime 1000 to 1044.
		for (int i = 0; i < 45; i++)
			dao.insertProduct(item("c" + i, 1 + i % 2, 1000 + i, 1, 1));
		dao.insertProduct(item("u1", 1, 5000, 0, 1));
		dao.insertProduct(item("u2", 2, 6000, 0, 2));
		// With true, unclaimed rows count as well: 45 + u1 from source 1 and u2 from source 2 make
		// 47.
		assertEquals(47, dao.countByFilter(true, 0, 1) + dao.countByFilter(true, 0, 2));
		assertEquals(45, dao.countByFilter(false, 0, 1));
		assertEquals(23, dao.countByFilter(false, 1, 1));
		// The 23 claimed category-1 items plus the unclaimed u1 make 24.
		assertEquals(24, dao.countByCategory(1, -1));

		// Pages run newest first: c44 has the highest showtime. 45 rows give 40 then 5, page 0
		// returns as many as page 1, and source 2 has no claimed rows.
		Vector page1 = dao.queryClaimedPage(1, 40, 0, 1);
		assertEquals(40, page1.size());
		assertEquals("c44", ((ProductItem) page1.get(0)).numIid);
		assertEquals(5, dao.queryClaimedPage(2, 40, 0, 1).size());
		assertEquals(page1.size(), dao.queryClaimedPage(0, 40, 0, 1).size());
		assertEquals(0, dao.queryClaimedPage(1, 40, 0, 2).size());

		// u2 (showtime 6000) comes before u1 (5000); restricting to category 1 leaves only u1.
		Vector unclaimed = dao.queryUnclaimed(1, 40, 0);
		assertEquals("u2", ((ProductItem) unclaimed.get(0)).numIid);
		assertEquals(1, dao.queryUnclaimed(1, 40, 1).size());

		// Rows match on both id and source, so u1 exists for source 1 but not for 2, and updates
		// and deletes with source 2 return false.
		assertTrue(dao.exists("u1", 1));
		assertFalse(dao.exists("u1", 2));
		// The update marks u1 as claimed, so the claimed count of source 1 rises from 45 to 46.
		ProductItem converted = item("u1", 0, 0, 1, 0);
		converted.title = "新标题";
		assertTrue(dao.updateProduct("u1", converted, 1));
		assertFalse(dao.updateProduct("u1", converted, 2));
		assertEquals(46, dao.countByFilter(false, 0, 1));
		assertEquals(1, ((ProductItem) dao.queryClaimedPage(1, 40, 1, 1).get(0)).fenleiId);
		assertFalse(dao.deleteProduct("u1", 2));
		assertTrue(dao.deleteProduct("u1", 1));
		assertFalse(dao.exists("u1", 1));
		dao.close();
	}

	@Test
	public void anOlderSchemaIsRebuiltOnOpen() {
		File file = context.getDatabasePath("tuituidata.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// An older table with a single row, at version 11, stands in the file before ProductDao
		// opens it.
		old.execSQL("create table table_taobaoproduct(taobaoproduct_uid integer primary key, taobaoproduct_num_iid text)");
		old.execSQL("insert into table_taobaoproduct(taobaoproduct_num_iid) values ('old')");
		old.setVersion(11);
		old.close();

		ProductDao dao = new ProductDao(context).open();
		// After opening, the old row is gone and a fresh insert returns a positive row id that
		// exists for its source.
		assertFalse(dao.exists("old", 0));
		assertTrue(dao.insertProduct(item("new", 1, 1, 1, 1)) > 0);
		assertTrue(dao.exists("new", 1));
		dao.close();
	}

	@Test
	public void urlCodingRoundTripsChineseText() {
		String text = "视频购物 a+b&c=d/中文~😀";
		String encoded = UrlEncoder.encode(text);
		// The encoded form contains neither a raw space nor the Chinese characters, and decoding
		// restores the text exactly, emoji included; null encodes to "".
		assertFalse(encoded.contains(" ") || encoded.contains("视"));
		assertEquals(text, UrlDecoder.decode(encoded));
		assertEquals("", UrlEncoder.encode(null));
	}

	@Test
	public void urlsAreResolvedAndStringsSplit() {
		// A relative path replaces the last path segment and drops the query; "./" does the same;
		// a leading "/" starts from the host; absolute http and https URLs pass through; a base
		// with no path gains a "/".
		assertEquals("http://a.example/x/y.html", AsyncImageLoader.resolveUrl("http://a.example/x/page?q=1", "y.html"));
		assertEquals("http://a.example/x/y.html", AsyncImageLoader.resolveUrl("http://a.example/x/page", "./y.html"));
		assertEquals("http://a.example/y.html", AsyncImageLoader.resolveUrl("http://a.example/x/page", "/y.html"));
		assertEquals("http://b.example/z", AsyncImageLoader.resolveUrl("http://a.example/x/page", "http://b.example/z"));
		assertEquals("https://b.example/z", AsyncImageLoader.resolveUrl("http://a.example/x/page", "https://b.example/z"));
		assertEquals("http://a.example/y", AsyncImageLoader.resolveUrl("http://a.example", "y"));
		// Two separators in a row yield an empty middle part, text without a separator comes back
		// whole, and null gives null.
		assertArrayEquals(new String[] {"a", "", "b"}, AsyncImageLoader.splitString("a####" + "####b", "####"));
		assertArrayEquals(new String[] {"whole"}, AsyncImageLoader.splitString("whole", "####"));
		assertNull(AsyncImageLoader.splitString(null, "####"));
		assertEquals(8, AsyncImageLoader.randomString(8).length());
	}

	@Test
	public void managedItemsCarryRemarkCategoryAndShowtimeInSeconds() throws Exception {
		ProductItem item = AsyncImageLoader.parseManagedItem(new JSONObject(
				"{\"num_iid\":\"9\",\"beizhu\":\"备注\",\"video_url\":\"v\",\"fenlei_id\":\"3\",\"is_top\":\"1\",\"u_showtime\":\"2020-01-02 03:04:05\"}"));
		assertEquals("9", item.numIid);
		assertEquals("备注", item.beizhu);
		assertEquals(3, item.fenleiId);
		assertEquals(1, item.isTop);
		// u_showtime becomes whole seconds since the epoch, not milliseconds; a string that does
		// not parse leaves showtime at 0, and a null object gives null.
		assertEquals(1577934245L, item.showtime);
		assertEquals(0, AsyncImageLoader.parseManagedItem(new JSONObject("{\"u_showtime\":\"soon\"}")).showtime);
		assertNull(AsyncImageLoader.parseManagedItem(null));
	}

	@Test
	public void roundedIconsLoadFromTheDiskCache() throws Exception {
		TuiTuiMainActivity main = AppTestSupport.startMain();
		String url = "http://img.unreachable.example/icon.png";
		// The cache file name is the URL's String.hashCode(), and the host cannot be reached, so
		// only this file can supply the image.
		File cached = new File(TuiTuiMainActivity.appState.getCachePath(), String.valueOf(url.hashCode()));
		try (FileOutputStream out = new FileOutputStream(cached)) {
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView view = new ImageView(main);
		AsyncImageLoader loader = new AsyncImageLoader();
		// The first call finds nothing in memory, returns null and delivers the image through the
		// callback; the 20 px width shows it came from the file.
		assertNull(loader.loadDrawable(url, true, new ImageViewCallback(null, view)));
		assertTrue(AppTestSupport.waitUntil(() -> view.getDrawable() != null));
		assertEquals(20, view.getDrawable().getIntrinsicWidth());
		// The second call returns the drawable directly from memory.
		assertNotNull("then served from memory", loader.loadDrawable(url, true, new ImageViewCallback(null, view)));
	}
}
