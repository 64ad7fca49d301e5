/*
 * Stand-in for the servers the app talks to and that can't be had here: its own shop server
 * (ApiConfig's hosts), the TOP gateway of the stand-in TopAndroidClient, and the image host. One
 * loopback HTTP server answers all of them from the request and the catalogue beside it
 * (catalogue.json); the app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so its
 * URLs stay as they are. Any picture URL is answered with a generated plain PNG of one colour
 * derived from the path.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShopServer {
	static final int SEARCH_PAGE = 10;
	static final int COUPON_PAGE = 10;
	static final String[] CONVERT_FIELDS = {"num_iid", "title", "nick", "pic_url", "price", "click_url", "commission",
			"commission_rate", "commission_num", "commission_volume", "shop_click_url", "seller_credit_score",
			"item_location", "volume", "coupon_price", "coupon_rate", "coupon_start_time", "coupon_end_time", "shop_type"};

	private final JSONObject catalogue;
	private final List<JSONObject> products = new ArrayList<>();
	private HttpServer server;

	public ShopServer() throws Exception {
		try (InputStream in = ShopServer.class.getResourceAsStream("catalogue.json")) {
			catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		JSONArray list = catalogue.getJSONArray("products");
		for (int i = 0; i < list.length(); i++)
			products.add(withDerivedFields(list.getJSONObject(i)));
	}

	/** Starts on a free loopback port and points the JVM's HTTP proxy at it; returns the port. */
	public int start() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		System.out.println("shop server on 127.0.0.1:" + new ShopServer().start());
	}

	private static JSONObject withDerivedFields(JSONObject p) throws Exception {
		String id = p.getString("num_iid");
		double price = Double.parseDouble(p.getString("price"));
		double coupon = Double.parseDouble(p.getString("coupon_price"));
		p.put("pic_url", "http://img.shop.example/pic/" + id + ".jpg");
		p.put("click_url", "http://item.shop.example/item.htm?id=" + id);
		p.put("shop_click_url", "http://shop.shop.example/shop.htm?nick=" + p.getString("nick"));
		// Every product gets the same fixed commission rate, shop type and coupon period, where
		// the TOP gateway reports each item's own values.
		p.put("commission_rate", "500");
		p.put("commission", String.format("%.2f", coupon * 0.05));
		p.put("commission_num", p.getString("volume"));
		p.put("commission_volume", String.format("%.2f", coupon * 0.05 * Integer.parseInt(p.getString("volume"))));
		p.put("coupon_rate", String.valueOf(Math.round(coupon * 10000 / price)));
		p.put("coupon_start_time", "2026-01-01 00:00:00");
		p.put("coupon_end_time", "2027-12-31 23:59:59");
		p.put("shop_type", "B");
		return p;
	}

	private void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> params = parse(uri.getRawQuery());
			params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
			if ("gw.top.example".equals(host)) {
				json(ex, gateway(params));
			} else if ("client.shop.example".equals(host)) {
				json(ex, shop(params, ex.getRequestHeaders().getFirst("User-Agent")));
			} else if ("img.shop.example".equals(host)) {
				reply(ex, 200, "image/png", png(uri.getPath()));
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	static Map<String, String> parse(String query) throws Exception {
		Map<String, String> map = new HashMap<>();
		if (query == null)
			return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	JSONObject shop(Map<String, String> params, String userAgent) throws Exception {
		String action = params.getOrDefault("a", "");
		if (action.equals("do_client_jingpin_search"))
			return search(1, params);
		if (action.equals("do_client_shipingouwu_search"))
			return search(2, params);
		if (action.equals("do_client_check_version"))
			return versionCheck(userAgent);
		return new JSONObject().put("statuscode", "404").put("message", "unknown action " + action);
	}

	private JSONObject search(int source, Map<String, String> params) throws Exception {
		int category = intParam(params, "fenleiid", 0);
		int page = Math.max(1, intParam(params, "page_no", 1));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject p : products)
			if (p.getInt("data_from") == source && (category == 0 || p.getInt("fenlei_id") == category))
				found.add(p);
		found.sort(Comparator.comparing((JSONObject p) -> p.optString("showtime")).reversed());
		JSONArray items = new JSONArray();
		for (JSONObject p : page(found, page, SEARCH_PAGE))
			items.put(new JSONObject().put("num_iid", p.getString("num_iid")).put("beizhu", p.getString("beizhu"))
					.put("video_url", p.getString("video_url")).put("fenlei_id", String.valueOf(p.getInt("fenlei_id")))
					.put("is_top", String.valueOf(p.getInt("is_top"))).put("u_showtime", p.getString("showtime")));
		return new JSONObject().put("statuscode", "200").put("taobaoke_item", items);
	}

	private JSONObject versionCheck(String userAgent) throws Exception {
		String current = catalogue.getString("version");
		String client = "";
		for (String part : String.valueOf(userAgent).split(";"))
			if (part.startsWith("Version:"))
				client = part.substring("Version:".length());
		JSONObject reply = new JSONObject();
		if (compareVersions(client, current) < 0) {
			reply.put("statuscode", "211").put("message", catalogue.getString("update_message"))
					.put("url", catalogue.getString("download_url"));
		} else {
			reply.put("statuscode", "200");
		}
		JSONArray apps = catalogue.getJSONArray("apps");
		reply.put("app_is_tuijian", apps.length() > 0 ? "1" : "0");
		reply.put("app_tuijian", new JSONObject().put("tuijian_list", apps));
		return reply;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/**
	 * Unlike the TOP gateway, this one checks no app key, session or signature, and only the
	 * method parameter picks the reply.
	 */
	JSONObject gateway(Map<String, String> params) throws Exception {
		String method = params.getOrDefault("method", "");
		if (method.equals("taobao.taobaoke.widget.items.convert")) {
			List<JSONObject> found = new ArrayList<>();
			for (String id : params.getOrDefault("num_iids", "").split(","))
				for (JSONObject p : products)
					if (p.getString("num_iid").equals(id))
						found.add(p);
			return wrap("taobaoke_widget_items_convert_response", found, params);
		}
		if (method.equals("taobao.taobaoke.items.coupon.get")) {
			String keyword = params.getOrDefault("keyword", "");
			String cid = params.getOrDefault("cid", "");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject p : products)
				if (p.getString("title").contains(keyword) && (cid.isEmpty() || cid.equals(String.valueOf(p.getInt("fenlei_id")))))
					found.add(p);
			String sort = params.getOrDefault("sort", "default");
			if (sort.equals("price_asc"))
				found.sort(Comparator.comparingDouble(p -> Double.parseDouble(p.optString("coupon_price"))));
			else if (sort.equals("volume_desc"))
				found.sort(Comparator.comparingInt((JSONObject p) -> Integer.parseInt(p.optString("volume"))).reversed());
			else if (sort.equals("credit_desc"))
				found.sort(Comparator.comparingInt((JSONObject p) -> Integer.parseInt(p.optString("seller_credit_score"))).reversed());
			return wrap("taobaoke_items_coupon_get_response", page(found, Math.max(1, intParam(params, "page_no", 1)), COUPON_PAGE), params);
		}
		return new JSONObject().put("error_response", new JSONObject().put("code", "22").put("msg", "Invalid method: " + method));
	}

	private static JSONObject wrap(String name, List<JSONObject> found, Map<String, String> params) throws Exception {
		String[] fields = params.containsKey("fields") ? params.get("fields").split(",") : CONVERT_FIELDS;
		JSONObject response = new JSONObject().put("total_results", found.size());
		if (!found.isEmpty()) {
			JSONArray items = new JSONArray();
			for (JSONObject p : found) {
				JSONObject item = new JSONObject();
				for (String f : fields)
					if (p.has(f))
						item.put(f, p.get(f));
				items.put(item);
			}
			response.put("taobaoke_items", new JSONObject().put("taobaoke_item", items));
		}
		return new JSONObject().put(name, response);
	}

	private static List<JSONObject> page(List<JSONObject> all, int page, int size) {
		int from = Math.min(all.size(), (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static int intParam(Map<String, String> params, String key, int fallback) {
		String v = params.get(key);
		return v == null || v.isEmpty() ? fallback : parseInt(v);
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A 48x48 PNG of one colour taken from the hash of the path. */
	static byte[] png(String path) throws Exception {
		int rgb = path.hashCode() & 0xFFFFFF;
		int w = 48, h = 48;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished())
			idat.write(buf, 0, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, data.length);
		out.write(t);
		out.write(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	private static void json(HttpExchange ex, JSONObject reply) throws Exception {
		reply(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
