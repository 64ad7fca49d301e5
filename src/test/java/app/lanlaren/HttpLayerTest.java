/*
 * Starts an HttpServer on a free loopback port. Its one handler records each request's Cookie,
 * User-Agent and TAOID headers keyed by path, and it answers with "body of <path>", a login that
 * sets cookies, a 302 hop or a 404. fetch sends a GET through the shared RequestQueue and blocks
 * until the callback hands the task back. The tests check cookie storage and replay, redirect
 * following, the identity headers, preference encoding and the request limit.
 */
package app.lanlaren;

import static org.junit.Assert.*;

import android.content.Context;

import com.app.prefs.AppPrefs;
import com.net.http.HttpRequest;
import com.net.http.HttpTask;
import com.net.http.QueuedRequest;
import com.net.http.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpTask, RequestQueue, UserSession and AppPrefs against a small loopback server. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
	private HttpServer server;
	private String base;
	/**
	 * The server thread writes and the test thread reads, so the map must be concurrent.
	 */
	private final Map<String, String> seen = new ConcurrentHashMap<>();
	private Context context;
	private UserSession session;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// String.valueOf turns a missing header into "null", because ConcurrentHashMap rejects
			// null values.
			seen.put(path + ":Cookie", String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
			seen.put(path + ":User-Agent", String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
			seen.put(path + ":TAOID", String.valueOf(ex.getRequestHeaders().getFirst("TAOID")));
			int status = 200;
			if (path.equals("/login")) {
				ex.getResponseHeaders().add("Set-Cookie", "sid=abc");
				ex.getResponseHeaders().add("Tao-Cookie", "tao=xyz");
				// Three cookie headers are set, two of them non-standard. The nickname is
				// percent-encoded UTF-8, and the first test expects it decoded.
				ex.getResponseHeaders().add("Tao-CookieLogin", "mynickname=%E5%BC%A0%E4%B8%89; myuid=42; myusername=zhang; mypass=0123456789abcdef0123456789abcdef");
			} else if (path.equals("/moved")) {
				ex.getResponseHeaders().add("Set-Cookie", "hop=1");
				ex.getResponseHeaders().add("Location", "/final");
				// A relative Location, plus a cookie set on the redirect response itself.
				status = 302;
			} else if (path.equals("/missing")) {
				status = 404;
			}
			byte[] body = ("body of " + path).getBytes(StandardCharsets.UTF_8);
			// The body length is known before sending, so it is passed instead of chunked mode.
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// Port 0 lets the system pick a free port, so base is built from the port actually bound.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		context = RuntimeEnvironment.getApplication();
		session = new UserSession(context);
		// The next getInstance then builds the queue with this test's session rather than an
		// earlier test's.
		AppTestSupport.resetRequestQueue();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private HttpTask fetch(String path) throws Exception {
		LinkedBlockingQueue<HttpTask> done = new LinkedBlockingQueue<>();
		HttpRequest request = new HttpRequest(base + path, "GET", null, null);
		// The queue's callback thread hands the task over through the blocking queue. If no answer
		// comes within ten seconds, poll returns null and the assertion fails.
		RequestQueue.getInstance(session).addCommonRequest(new QueuedRequest(request, (task, state) -> done.add(task), "tag", 4));
		HttpTask task = done.poll(10, TimeUnit.SECONDS);
		assertNotNull(task);
		return task;
	}

	@Test
	public void cookiesAreKeptSentBackAndPersistAcrossSessions() throws Exception {
		assertEquals("body of /login", new String(fetch("/login").getResponseData(), StandardCharsets.UTF_8));
		// The second request must carry both cookies from the login, including the one from the
		// Tao-Cookie header.
		fetch("/next");
		String cookie = seen.get("/next:Cookie");
		assertTrue(cookie, cookie.contains("sid=abc") && cookie.contains("tao=xyz"));

		// A new session on the same context shows what was persisted. The values are read after
		// trimCacheIfFull, the same call getAppState makes.
		UserSession later = new UserSession(context);
		later.trimCacheIfFull();
		assertTrue(later.formatStore().contains("sid=abc"));
		assertEquals("张三", later.nickName);
		assertEquals("42", later.userId);
		assertEquals("zhang", later.usernameTaken);
		assertEquals("0123456789abcdef0123456789abcdef", later.passwordTaken);
		assertEquals("张三", AppPrefs.getConfig(context, "NICKNAME"));
	}

	@Test
	public void redirectsAreFollowedWithTheirCookiesAndErrorsGiveNoData() throws Exception {
		// The /final body shows the 302 was followed, and the hop cookie shows that cookies from
		// the redirect response reach the target.
		assertEquals("body of /final", new String(fetch("/moved").getResponseData(), StandardCharsets.UTF_8));
		assertTrue(seen.get("/final:Cookie").contains("hop=1"));
		// A 404 gives null data, not the error body.
		assertNull(fetch("/missing").getResponseData());
	}

	@Test
	public void everyRequestCarriesTheClientInfoAndTheReport() throws Exception {
		// The discode set just before the fetch shows up in the TAOID header of that request.
		session.discode = "D1";
		fetch("/info");
		assertEquals(session.getClientInfo(), seen.get("/info:User-Agent"));
		assertTrue(seen.get("/info:User-Agent").startsWith("TuiTui;Version:1.51;Platform:SHIPINGOUWU_ANDROID_GOOGLE;"));
		String report = seen.get("/info:TAOID");
		assertTrue(report, report.startsWith("IMEI=") && report.contains("||DISCODE=D1||"));
	}

	@Test
	public void configValuesRoundTripEncodedAndCookieStoreSkipsMalformedEntries() {
		// Non-ASCII text, a space, "=" and "&" all survive the round trip.
		AppPrefs.setConfigString(context, "k", "中文 a=b&c");
		assertEquals("中文 a=b&c", AppPrefs.getConfig(context, "k"));
		// A null value is refused with false.
		assertFalse(AppPrefs.setConfigString(context, "k", null));
		// A missing int key reads as 0.
		assertEquals(0, AppPrefs.getConfigInt(context, "missing"));
		AppPrefs.setConfigLong(context, "t", 1765850000000L);
		assertEquals(1765850000000L, AppPrefs.getConfigLong(context, "t"));
		AppPrefs.setAppStatus(context, 5);
		// The app status lives in its own preferences file under a key of the same name.
		assertEquals(5, context.getSharedPreferences("TAO_J2ME_APP_STATUS", 0).getInt("TAO_J2ME_APP_STATUS", -1));
		// Cookie entries are separated by "####". An entry without "=" or with an empty value is
		// dropped, while "x=y=z" is kept whole.
		AppPrefs.setCookie(context, "good=1####broken####empty=####x=y=z");
		UserSession loaded = new UserSession(context);
		loaded.trimCacheIfFull();
		String store = loaded.formatStore();
		assertTrue(store, store.contains("good=1") && store.contains("x=y=z"));
		assertFalse(store.contains("broken") || store.contains("empty"));
	}

	@Test
	public void requestsAreLimitedToFortyAMinute() {
		for (int i = 0; i < 40; i++)
			assertFalse(session.allowRequest());
		assertTrue(session.allowRequest());
	}
}
