/*
 * Loads images for list rows: loadDrawable answers from a soft-reference memory cache when it can,
 * and otherwise queues the caller's callback under a key made from the URL's hash and starts an
 * ImageLoadThread. That thread tries loadBitmap on the cached file, then downloadBitmap, which
 * fetches the URL, writes it under the cache directory and decodes it, downsampled through
 * computeSampleSize while sampleEnabled is set. ImageRoundHandler takes the result, rounds its
 * corners, stores it with cacheBitmap and removes the pending entry. The static helpers cover URL
 * resolution, string splitting and joining, number and date parsing, MD5, stream copying and
 * JSON-to-item conversion; most of them catch exceptions and return null, zero, an empty value or
 * a given default.
 */
package app.lanlaren;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import app.http.HttpRequest;
import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncImageLoader {
	/**
	 * Cache key to a SoftReference of the rounded bitmap; the garbage collector may clear the
	 * reference under memory pressure.
	 */
	private Map memoryCache;
	/**
	 * Cache key to the list of callbacks waiting on a running load; a key stays here from the
	 * first request until ImageRoundHandler has handled that load's result.
	 */
	Map pendingCallbacks;
	/**
	 * defaultHeight and defaultWidth reach computeSampleSize as reqHeight and reqWidth, where -1
	 * turns that limit off.
	 */
	private int defaultHeight;
	/**
	 * Chooses a sampled decode in loadBitmap and downloadBitmap; when false the file is decoded at
	 * full size.
	 */
	private boolean sampleEnabled;
	/**
	 * Radius in bitmap pixels that ImageRoundHandler uses for the corners.
	 */
	public float cornerRadius;
	private int defaultWidth;
	
	public AsyncImageLoader() {
		memoryCache = new HashMap();
		pendingCallbacks = new HashMap();
		defaultHeight = 5625;
		sampleEnabled = true;
		cornerRadius = 7.0F;
		defaultWidth = -1;
	}
	
	
	/**
	 * Turns the bounds in options into an inSampleSize. With reqWidth -1, reqHeight acts as a
	 * pixel count: a 300x300 image and 5625 give ceil(sqrt(90000 / 5625)) = 4. Otherwise both
	 * sides are divided by reqWidth and the smaller floor is used, with reqHeight ignored. Both -1
	 * give 1.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		double w = options.outWidth;
		double h = options.outHeight;
		int initialSize;
		if (reqHeight == -1) {
			initialSize = 1;
		} else {
			initialSize = (int)Math.ceil(Math.sqrt(w * h / reqHeight));
		}

		int maxSize;
		if (reqWidth == -1) {
			maxSize = 128;
		} else {
			maxSize = (int)Math.min(Math.floor(w / reqWidth), Math.floor(h / reqWidth));
		}

		int roundedSize;
		if (reqWidth == -1 && reqHeight == -1) {
			roundedSize = 1;
		} else if (reqWidth == -1) {
			roundedSize = initialSize;
		} else {
			roundedSize = maxSize;
		}

		// Targets up to 8 round up to a power of two (3 gives 4, 5 gives 8, 0 stays 1); larger
		// ones round up to a multiple of 8, so 10 gives ((10 + 7) / 8) << 3 = 16.
		if (roundedSize <= 8) {
			sample = 1;

			while (sample < roundedSize) {
				sample <<= 1;
			}
		} else {
			sample = (roundedSize + 7) / 8 << 3;
		}

		return sample;
	}

	/**
	 * Base-16 with no prefix, so "ff" gives 255; null, a "0x" prefix or a value past the int range
	 * such as "ffffffff" gives defaultVal.
	 */
	public static int parseHexInt(String hexStr, int defaultVal) {
		int color = defaultVal;

		try {
			color = Integer.parseInt(hexStr, 16);
		} catch (Exception e) {
			;
		}

		return color;
	}

	public static long currentTimeMillis() {
		Calendar cal = Calendar.getInstance();
		return cal.getTimeInMillis();
	}

	/**
	 * One read into an array sized by available(), then a full-size decode; a null or empty file,
	 * a read of no bytes, undecodable data or any exception leaves null.
	 */
	public static Bitmap decodeFile(File f) {
		if (f == null) {
			return null;
		} else {
			Bitmap b = null;

			try {
				FileInputStream stream = new FileInputStream(f);
				int len = stream.available();
				if (len > 0) {
					byte[] data = new byte[len];
					len = stream.read(data);
					if (len > 0) {
						b = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				}
				stream.close();
			} catch (Exception e) {
				;
			}

			return b;
		}
	}

	/**
	 * Two passes: the first, with inJustDecodeBounds, only fills outWidth and outHeight for
	 * computeSampleSize, and the stream is reopened because that pass consumed it. An
	 * OutOfMemoryError in the real decode is printed and gives null.
	 */
	public static Bitmap decodeSampledFile(File f, int reqWidth, int reqHeight) {
		if (f == null) {
			return null;
		} else {
			Bitmap b = null;

			try {
				FileInputStream stream = new FileInputStream(f);
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(stream, null, o);
				stream.close();
				o.inSampleSize = computeSampleSize(o, reqWidth, reqHeight);
				o.inJustDecodeBounds = false;

				stream = new FileInputStream(f);
				try {
					b = BitmapFactory.decodeStream(stream, null, o);
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
				}
				stream.close();
			} catch (Exception e) {
				;
			}

			return b;
		}
	}

	private static Bitmap decodeSampledPath(String path, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;

		try {
			File file = new File(path);
			bitmap = decodeSampledFile(file, reqWidth, reqHeight);
		} catch (Exception e) {
			;
		}

		return bitmap;
	}

	/**
	 * id goes through parseInt, so a non-numeric id becomes 0; absent keys leave fields at their
	 * defaults. A null json, or an exception anywhere, gives null.
	 */
	public static AppItem parseShop(JSONObject json) {
		AppItem item = null;
		if (json != null) {
			try {
				item = new AppItem();
				String id = optString(json, "id");
				if (id != null) {
					item.id = parseInt(id);
				}

				String bclass = optString(json, "bclass");
				if (bclass != null) {
					parseInt(bclass);
				}

				String sclass = optString(json, "sclass");
				if (sclass != null) {
					parseInt(sclass);
				}

				String name = optString(json, "name");
				if (name != null) {
					item.name = name;
				}

				String intro = optString(json, "intro");
				if (intro != null) {
					item.intro = intro;
				}

				optString(json, "addr");
				optString(json, "lon");
				optString(json, "lat");
				optString(json, "address");
				optString(json, "tel");
				optString(json, "admincode");
				optString(json, "dist");
			} catch (Exception e) {
				item = null;
			}
		}

		return item;
	}

	/**
	 * Each character is drawn on its own from 62 digits and ASCII letters, so repeats can occur; a
	 * length of 0 or less gives "".
	 */
	public static String randomString(int length) {
		String elements = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		StringBuffer result = new StringBuffer();
		Random rand = new Random();

		for (int i = 0; i < length; ++i) {
			result.append(elements.charAt(rand.nextInt(elements.length())));
		}

		return result.toString();
	}

	public static String resolveUrl(String urlA, String urlB) {
		String result = urlB;
		String hostA;
		if (!urlB.startsWith("http://") && !urlB.startsWith("https://")) {
			int base = urlA.indexOf("?");
			if (base > 0) {
				urlA = urlA.substring(0, base);
			}

			// directory part of urlA, used for relative paths
			String baseDir;
			if (urlA == null) {
				baseDir = "";
			} else {
				hostA = urlA;
				if (!urlA.startsWith("http://")) {
					hostA = "http://" + urlA;
				}

				int endIndex;
				// Scans back for the last '/' or '\'; the directory keeps that
				// separator.
				for (endIndex = hostA.length() - 1; endIndex >= 0; --endIndex) {
					char ch = hostA.charAt(endIndex);
					if (ch == '/' || ch == '\\') {
						break;
					}
				}

				endIndex = endIndex + 1;
				baseDir = hostA.substring(0, endIndex);
				// A urlA with no path, such as "h", has only the scheme's slashes to find, so
				// baseDir becomes "h/" with no scheme in front.
				if (baseDir.equals("http://")) {
					baseDir = urlA + "/";
				}
			}

			hostA = extractBaseUrl(urlA);
			if (!urlB.startsWith("/") && !urlB.startsWith("\\")) {
				if (urlB.startsWith("./")) {
					String relativePath = urlB.substring(2);
					result = baseDir + relativePath;
				} else {
					result = baseDir + urlB;
				}
			} else {
				String path = urlB.substring(1);
				result = hostA + path;
			}
		}

		return result;
	}

	/**
	 * Literal, non-overlapping, left-to-right replacement with no regex: "a-b-c", "-" and "+" give
	 * "a+b+c". Any null argument returns source as it is.
	 */
	public static String replaceAll(String source, String subStrA, String subStrB) {
		if (source != null && subStrA != null && subStrB != null) {
			String dest = "";

			String destA;
			for (int index = source.indexOf(subStrA); index != -1; index = source.indexOf(subStrA)) {
				destA = source.substring(0, index);
				source = source.substring(index + subStrA.length());
				dest = dest + destA + subStrB;
			}

			dest = dest + source;
			return dest;
		} else {
			return source;
		}
	}

	/**
	 * ["a","b"] with "," gives "a,b"; a null or empty vector gives "", and so does a non-String
	 * element, through the failed cast.
	 */
	public static String joinStrings(Vector string, String delim) {
		String result = "";

		try {
			StringBuilder builder = new StringBuilder();
			int vectSize;
			if (string != null && (vectSize = string.size()) > 0) {
				builder.append((String)string.get(0));

				for (int i = 1; i < vectSize; ++i) {
					builder.append(delim).append((String)string.get(i));
				}
			}

			result = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}

		return result;
	}

	/**
	 * Each digest byte becomes two lowercase hex digits, with a zero added below 0x10, giving 32
	 * characters; any failure gives "".
	 */
	public static String md5Hex(byte[] data) {
		String md5Hex = "";

		try {
			String algorithm = "MD5";
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.reset();
			messageDigest.update(data);
			byte[] resultByteArray = messageDigest.digest();
			StringBuilder result = new StringBuilder();

			for (byte resultByte : resultByteArray) {
				int test = resultByte & 255;
				if (Integer.toHexString(test).length() == 1) {
					result.append("0").append(Integer.toHexString(resultByte & 255));
				} else {
					result.append(Integer.toHexString(resultByte & 255));
				}
			}

			md5Hex = result.toString();
		} catch (Exception e) {
			;
		}

		return md5Hex;
	}

	/**
	 * Null when json is null, the key is missing or its value is not an array; optJSONObject
	 * follows the same rule for objects.
	 */
	public static JSONArray optJSONArray(JSONObject json, String key) {
		JSONArray list = null;
		if (json != null) {
			try {
				list = json.getJSONArray(key);
			} catch (Exception e) {
				;
			}
		}

		return list;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 and closes neither stream; an exception
	 * mid-copy gives false even after bytes reached os.
	 */
	public static boolean copyStream(InputStream is, OutputStream os) {
		boolean result = false;
		boolean completed = false;
		int count = 0;

		try {
			byte[] buffer = new byte[1024];

			while (true) {
				int bytes = is.read(buffer, 0, 1024);
				if (bytes == -1) {
					completed = true;
					break;
				}

				os.write(buffer, 0, bytes);
				count += bytes;
			}
		} catch (Exception e) {
			completed = false;
		}

		// succeeds only if the stream was read to the end and was not empty
		if (count > 0) {
			result = completed;
		}

		return result;
	}

	/**
	 * The body is buffered in memory first, so the file is created and written only after
	 * copyStream read it to the end; body itself stays open for the caller.
	 */
	private static boolean saveStream(String dir, String fileName, InputStream body) {
		boolean saved = false;

		OutputStream out = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		try {
			boolean copied = copyStream(body, buffer);
			if (copied) {
				File file = new File(dir, fileName);
				file.createNewFile();
				out = new FileOutputStream(file);
				buffer.writeTo(out);
				out.flush();
			}

			saved = true;
		} catch (Exception e) {
			;
		} finally {
			try {
				if (out != null) {
					out.close();
				}

				buffer.close();
			} catch (Exception e) {
				;
			}

		}

		return saved;
	}

	/**
	 * Sets up input and output, a 100000 ms connect timeout and no redirect following;
	 * openConnection does not connect yet. Any Throwable, including a checked
	 * MalformedURLException or IOException, is rethrown undeclared through sneakyThrow.
	 */
	public static HttpRequest openHttpRequest(String url) {
		try {
			URL requestUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection)requestUrl.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(100000);
			connection.setInstanceFollowRedirects(false);
			HttpRequest hreq = new HttpRequest();
			hreq.setConnection(connection);
			return hreq;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Values are kept as strings and absent keys stay unset; a null json or any exception gives
	 * null.
	 */
	public static ProductItem parseItem(JSONObject json) {
		ProductItem item = null;
		if (json != null) {
			try {
				item = new ProductItem();
				String numIid = optString(json, "num_iid");
				if (numIid != null) {
					item.numIid = numIid;
				}

				String title = optString(json, "title");
				if (title != null) {
					item.title = title;
				}

				String nick = optString(json, "nick");
				if (nick != null) {
					item.nick = nick;
				}

				String pic_url = optString(json, "pic_url");
				if (pic_url != null) {
					item.picUrl = pic_url;
					// A fixed size suffix is appended, so "p.jpg" becomes "p.jpg_310x310.jpg".
					item.picUrl += "_310x310.jpg";
				}

				String price = optString(json, "price");
				if (price != null) {
					item.price = price;
				}

				String clickUrl = optString(json, "click_url");
				if (clickUrl != null) {
					item.clickUrl = clickUrl;
				}

				String commission = optString(json, "commission");
				if (commission != null) {
					item.commission = commission;
				}

				String commissionRate = optString(json, "commission_rate");
				if (commissionRate != null) {
					item.commissionRate = commissionRate;
				}

				String commissionNum = optString(json, "commission_num");
				if (commissionNum != null) {
					item.commissionNum = commissionNum;
				}

				String commissionVolume = optString(json, "commission_volume");
				if (commissionVolume != null) {
					item.commissionVolume = commissionVolume;
				}

				String shopClickUrl = optString(json, "shop_click_url");
				if (shopClickUrl != null) {
					item.shopClickUrl = shopClickUrl;
				}

				String sellerCreditScore = optString(json, "seller_credit_score");
				if (sellerCreditScore != null) {
					item.sellerCreditScore = sellerCreditScore;
				}

				String itemLocation = optString(json, "item_location");
				if (itemLocation != null) {
					item.itemLocation = itemLocation;
				}

				String volume = optString(json, "volume");
				if (volume != null) {
					item.volume = volume;
				}

				String couponPrice = optString(json, "coupon_price");
				if (couponPrice != null) {
					item.couponPrice = couponPrice;
				}

				String couponRate = optString(json, "coupon_rate");
				if (couponRate != null) {
					item.couponRate = couponRate;
				}

				String couponStartTime = optString(json, "coupon_start_time");
				if (couponStartTime != null) {
					item.couponStartTime = couponStartTime;
				}

				String couponEndTime = optString(json, "coupon_end_time");
				if (couponEndTime != null) {
					item.couponEndTime = couponEndTime;
				}

				String shopType = optString(json, "shop_type");
				if (shopType != null) {
					item.shopType = shopType;
				}
			} catch (Exception e) {
				item = null;
			}
		}

		return item;
	}

	public static JSONObject optJSONObject(JSONObject json, String key) {
		JSONObject obj = null;
		if (json != null) {
			try {
				obj = json.getJSONObject(key);
			} catch (Exception e) {
				;
			}
		}

		return obj;
	}

	/**
	 * Splits on delim as a literal and keeps empty parts: "a,,b" gives ["a","","b"] and "a," gives
	 * ["a",""]. Without delim the result holds source alone; a null argument gives null.
	 */
	public static String[] splitString(String source, String delim) {
		String[] splitArray = null;
		if (source != null && delim != null) {
			Vector out = new Vector();
			int index = 0;
			int oldIndex = 0;
			splitArray = new String[1];
			index = source.indexOf(delim);
			if (index != -1) {
				while (index < source.length() && index != -1) {
					String part = source.substring(oldIndex, index);
					out.addElement(part);
					oldIndex = index + delim.length();
					index = source.indexOf(delim, index + delim.length());
				}

				String rest = source.substring(oldIndex);
				out.addElement(rest);
				splitArray = new String[out.size()];

				for (int i = 0; i < out.size(); ++i) {
					splitArray[i] = (String)out.elementAt(i);
				}
			} else {
				splitArray[0] = source;
			}
		}

		return splitArray;
	}

	/**
	 * fenlei_id and is_top go through parseInt, so unparseable values become 0.
	 */
	public static ProductItem parseManagedItem(JSONObject json) {
		ProductItem item = null;
		if (json != null) {
			try {
				item = new ProductItem();
				String numIid = optString(json, "num_iid");
				if (numIid != null) {
					item.numIid = numIid;
				}

				String remark = optString(json, "beizhu");
				if (remark != null) {
					item.beizhu = remark;
				}

				String video_url = optString(json, "video_url");
				if (video_url != null) {
					item.videoUrl = video_url;
				}

				String categoryId = optString(json, "fenlei_id");
				if (categoryId != null) {
					item.fenleiId = parseInt(categoryId);
				}

				String isTop = optString(json, "is_top");
				if (isTop != null) {
					item.isTop = parseInt(isTop);
				}

				String showTime = optString(json, "u_showtime");
				if (showTime != null) {
					// Read as UTC "yyyy-MM-dd HH:mm:ss" and kept in whole seconds; unparseable
					// text stores 0.
					item.showtime = parseDateMillis(showTime) / 1000L;
				}
			} catch (Exception e) {
				item = null;
			}
		}

		return item;
	}

	public static String extractBaseUrl(String urlString) {
		if (urlString == null) {
			return "";
		} else {
			if (urlString.startsWith("http://")) {
				urlString = urlString.substring("http://".length());
			}

			int len = urlString.length();
			if (len == 0) {
				return "";
			} else {
				int index;
				for (index = 0; index < len && urlString.charAt(index) != '/' && urlString.charAt(index) != '\\'; ++index) {
					;
				}

				String host;
				if (index < len) {
					host = urlString.substring(0, index + 1);
				} else {
					host = urlString + "/";
				}

				String baseUrl = "http://" + host;
				return baseUrl;
			}
		}
	}

	/**
	 * Null when json is null or the key is missing, which the item parsers use to leave a field
	 * unset.
	 */
	public static String optString(JSONObject json, String key) {
		String str = null;
		if (json != null) {
			try {
				str = json.getString(key);
			} catch (Exception e) {
				;
			}
		}

		return str;
	}

	/**
	 * Trimmed text in UTC to epoch milliseconds; null or unparseable text gives 0, the same value
	 * as the epoch itself.
	 */
	public static long parseDateMillis(String date) {
		long ret = 0L;
		if (date != null) {
			try {
				String pattern = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
				String timeZoneStr = "UTC";
				TimeZone tz = TimeZone.getTimeZone(timeZoneStr);
				simpleDateFormat.setTimeZone(tz);
				ret = simpleDateFormat.parse(date.trim()).getTime();
			} catch (Exception e) {
				;
			}
		}

		return ret;
	}

	/**
	 * Null, spaced or non-decimal text and values outside the int range give 0, so "12a" gives 0.
	 */
	public static int parseInt(String string) {
		int ret = 0;

		try {
			ret = Integer.parseInt(string);
		} catch (Exception e) {
			;
		}

		return ret;
	}

	/**
	 * Null or unparseable text gives 0.0; parseFloat keeps the same rule for float.
	 */
	public static double parseDouble(String string) {
		double ret = 0.0D;

		try {
			ret = Double.valueOf(string).doubleValue();
		} catch (Exception e) {
			;
		}

		return ret;
	}

	public static float parseFloat(String string) {
		float ret = 0.0F;

		try {
			ret = Float.parseFloat(string);
		} catch (Exception e) {
			;
		}

		return ret;
	}

	/**
	 * Expects a bracketed list: the first and last characters are cut off whatever they are,
	 * spaces are removed and the rest is split on commas, so "[a, b]" gives ["a","b"]. "[]", null
	 * or "" give an empty list; a one-character input throws inside, is printed and also gives an
	 * empty list.
	 */
	public static ArrayList parseList(String listString) {
		ArrayList result = new ArrayList();
		if (listString != null && !listString.equals("")) {
			try {
				List list = null;
				if (listString != null && listString.length() > 0) {
					String arrayString = listString.substring(1, listString.length() - 1);
					if (arrayString.length() > 0) {
						arrayString = arrayString.replace(" ", "");
						String[] array = arrayString.split(",");
						list = Arrays.asList(array);
					}
				}

				if (list != null) {
					result.addAll(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private static Bitmap decodeFilePath(String path) {
		Bitmap bitmap = null;

		try {
			File file = new File(path);
			bitmap = decodeFile(file);
		} catch (Exception e) {
			;
		}

		return bitmap;
	}

	/**
	 * url is read as a local file path, not fetched; with the constructor's values (-1, 5625) the
	 * sampled decode uses computeSampleSize's height-only branch.
	 */
	protected final Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;

		try {
			if (sampleEnabled) {
				bitmap = decodeSampledPath(url, defaultWidth, defaultHeight);
			} else {
				bitmap = decodeFilePath(url);
			}
		} catch (Exception e) {
			Log.e("AsyncImageLoader", "error=" + e.toString());
		}

		return bitmap;
	}

	/**
	 * The result is decoded from the disk file, so a bitmap comes back only when dir + fileName
	 * holds the image. dir must end with a separator, because the two are joined directly.
	 */
	protected final Bitmap downloadBitmap(String fileName, String dir, String url, boolean cacheToDisk) {
		Bitmap bitmap = null;

		try {
			InputStream in = new URL(url).openStream();
			// Saving needs both cacheToDisk and a non-empty dir; otherwise the response is opened
			// and closed unread.
			if (cacheToDisk && dir != null && !dir.equals("")) {
				saveStream(dir, fileName, in);
			}
			in.close();

			if (sampleEnabled) {
				bitmap = decodeSampledPath(dir + fileName, defaultWidth, defaultHeight);
			} else {
				bitmap = decodeFilePath(dir + fileName);
			}
		} catch (Exception e) {
			Log.e("AsyncImageLoader", "error=" + e.toString());
		}

		return bitmap;
	}

	/**
	 * Returns a drawable at once only on a memory hit; otherwise it returns null and the drawable
	 * arrives later through callback.setDrawable. The decimal url.hashCode() serves as both the
	 * memory key and the file name under getCachePath().
	 */
	public final Drawable loadDrawable(String url, boolean cacheToDisk, ImageViewCallback callback) {
		String cacheDir = TuiTuiMainActivity.appState.getCachePath();
		String cacheName = String.valueOf(url.hashCode());
		if (memoryCache.containsKey(cacheName)) {
			SoftReference reference = (SoftReference)memoryCache.get(cacheName);
			// A cleared reference counts as a miss, and the image is loaded again.
			if (reference.get() != null) {
				return new BitmapDrawable((Bitmap)reference.get());
			}
		}

		// The callback list doubles as the in-flight marker, so a burst of requests for one key
		// runs a single load and all its callbacks get the same drawable.
		if (pendingCallbacks.containsKey(cacheName)) {
			ArrayList callbacks = (ArrayList)pendingCallbacks.get(cacheName);
			// a load for this key is already running; just wait for it
			if (callbacks != null) {
				callbacks.add(callback);
				return null;
			}
		} else {
			ArrayList callbacks = new ArrayList();
			callbacks.add(callback);
			pendingCallbacks.put(cacheName, callbacks);
		}

		// The handler binds to the calling thread's Looper, so this must run on a thread that has
		// one; the result, the callbacks and both maps are then handled on that same thread.
		ImageRoundHandler handler = new ImageRoundHandler(this, cacheName);
		ImageLoadThread thread = new ImageLoadThread(this, cacheDir, cacheName, url, true, handler);
		thread.start();
		return null;
	}

	/**
	 * The first bitmap under a key is kept; a call for an existing key stores nothing yet returns
	 * true, and only a null key or bitmap returns false.
	 */
	protected final boolean cacheBitmap(String cacheName, Bitmap bitmap) {
		boolean cached = true;
		if (cacheName != null && bitmap != null) {
			try {
				if (!memoryCache.containsKey(cacheName)) {
					memoryCache.put(cacheName, new SoftReference(bitmap));
				}
			} catch (Exception e) {
				;
			}
		} else {
			cached = false;
		}

		return cached;
	}

	/**
	 * The cast to T is erased, so thrown leaves unchanged and unchecked; the RuntimeException
	 * return type lets callers write throw sneakyThrow(e), and nothing is ever returned.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
