/*
 * Holds one user's session state: a cookie-style key/value store, the last accepted location fix,
 * cell and Wi-Fi fields, profile fields and a request-rate counter. All of it is persisted through
 * AppPrefs. trimCacheIfFull trims the cache and then loads cookies, GPS and profile. addEntry and
 * saveState write them back, and updateLocation saves the current position strings right away.
 * buildReportString combines device ids, the stored fix and the cell fields into one
 * "||"-separated report. The cookie Hashtable is guarded by its own monitor, while most other
 * state methods synchronize on the instance.
 */
package app.lanlaren;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.a.http.ApiConfig;
import com.app.http.GpsInfo;
import com.a.http.PageParams;
import com.app.http.TimeInfo;
import com.app.prefs.AppPrefs;

import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 用户会话类，封装用户操作以及用户相关数据管理。
 *
 */
public final class UserSession
{
	/**
	 * Used by every AppPrefs call and to reach the cache directory, the connectivity service and
	 * the WebView databases.
	 */
	private Context appContext;

	public int retryCount = 0;

	/**
	 * Cell identity values set by callers. fillCellInfo copies them into the CELL section of
	 * buildReportString.
	 */
	public String mcc = "";
	public String mnc = "";
	public int lac = 0;
	public int cid = 0;
	/**
	 * Fallback location strings. saveState persists them when locationRecord.longitude is NaN, and
	 * they are also appended unchanged to the CELL section.
	 */
	public String lon = "";
	public String lat = "";
	public String accuracy = "";

	/**
	 * State of allowRequest's fixed 60-second window, measured in seconds. A start of 0 makes the
	 * first call open a new window.
	 */
	private int requestCount = 0;
	private long rateWindowStart = 0;

	// 用户状态
	private String myStatus = "";
	
	// 设备 IMEI
	private String imei = new String();	
	// 用户 IMSI
	private String imsi = new String();

	// 位置记录
	private GpsInfo locationRecord = new GpsInfo();

	public boolean initialized = false;
	
	public boolean enabled = false;
	public int categoryId = 0;
	public int videoCategoryId = 0;
	public long lastSeen = 0;
	public String wifi = "";
	public String extra = "";
	public String note = "";
	public int firstValue = 0;
	public int secondValue = 0;
	
	// 本地缓存：cookie串
	private Hashtable store = new Hashtable();

	// 用户信息
	private String userName = "";
	/**
	 * Profile fields saved by saveUserInfo under matching uppercase keys and read back by
	 * loadUserInfo.
	 */
	public String nickName = "";
	public String userId = "";
	public String password = "";
	private int userIndex = 0;
	private int userGender = 0;
	private String userAvatar = "";
	private int userSnsSina = 0;
	
	/**
	 * These timeouts and the try count are only loaded from and saved to AppPrefs here.
	 */
	private long sayHelloTimeout = 0;
	
	private long sinaOauthTimeout = 0;
	private int sinaOauthTry = 0;

	private int displayCard = 1;
	// 注册用户
	public String usernameTaken = "";
	public String passwordTaken = "";
	
	public int loginStatus = 0;
	public int displayMode = 1;
	/**
	 * Updated by updateLocation and persisted under the DISCURRENT keys.
	 */
	public String currentLon = "";
	public String currentLat = "";
	public String currentAcy = "";

	/**
	 * Emitted as the DISCODE section of the report.
	 */
	public String discode = "";

	int flagB = 0;
	int flagC = 0;

	/**
	 * Uses PageParams as a carrier: keyword holds MCC, sortOrder holds MNC, offset holds LAC and
	 * limit holds CID. buildReportString reads the values back with the same mapping.
	 */
	private synchronized boolean fillCellInfo(PageParams params)
	{
		params.keyword = this.mcc;
		params.sortOrder = this.mnc;
		params.offset = this.lac;
		params.limit = this.cid;
		return true;
	}


	/**
	 * Copies the timestamp and position fields of locationRecord into rec so the report can format
	 * them. Always returns true.
	 */
	private synchronized boolean fillGpsInfo(GpsInfo rec)
	{
		rec.time.year=this.locationRecord.time.year;
		rec.time.month=this.locationRecord.time.month;
		rec.time.day=this.locationRecord.time.day;
		rec.time.hour=this.locationRecord.time.hour;
		rec.time.minute=this.locationRecord.time.minute;
		rec.time.second=this.locationRecord.time.second;

		rec.latitude=this.locationRecord.latitude;
		rec.longitude=this.locationRecord.longitude;
		rec.speed=this.locationRecord.speed;
		rec.bearing=this.locationRecord.bearing;
		rec.altitude=this.locationRecord.altitude;
		rec.hasAltitude=this.locationRecord.hasAltitude;
		rec.hasSpeed=this.locationRecord.hasSpeed;
		rec.hasAccuracy=this.locationRecord.hasAccuracy;
		return true;
	}

	/**
	 * 构造函数
	 */

	public UserSession(Context context)
	{
		// Only resets fields to their defaults and keeps the context. Nothing is loaded, so call
		// trimCacheIfFull before relying on the cookies, the location or the profile fields.
		this.initialized = false;
		this.enabled = false;
		this.lastSeen = 0;
		this.wifi = "";
		this.extra = "";
		this.note = "";
		this.firstValue = 0;
		this.secondValue = 0;
		this.store = new Hashtable();
		this.userName = "";
		this.nickName = "";
		this.userId = "";
		this.password = "";
		this.userIndex=0;
		this.userGender=0;
		this.userAvatar = "";
		this.userSnsSina = 0;
		
		this.sayHelloTimeout = 0;
		this.sinaOauthTimeout = 0;
		this.sinaOauthTry = 0;
		this.displayCard = 1;
		this.usernameTaken = "";
		this.passwordTaken = "";
		
		this.loginStatus = 0;
		this.displayMode = 1;
		this.currentLon = "";
		this.currentLat = "";
		this.currentAcy = "";
		this.discode = "";
		this.rateWindowStart = 0;
		this.requestCount = 0;
		flagB = 0;
		flagC = 0;
		appContext = context;
	}

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory. It stops at the
	 * first child that cannot be deleted and returns false, leaving the remaining entries in
	 * place.
	 */
	private boolean deleteRecursive(File fileOrDirectory) {
		boolean result = false;
		if (fileOrDirectory.isDirectory())
		{
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++) {
				if (!deleteRecursive(new File(fileOrDirectory, children[i])))
				{
					return result;
				}
			}
		}
		result = fileOrDirectory.delete();
		return result;
	}
	private synchronized String getImei()
	{
		String result = "";
		try
		{
			// Fetched lazily and cached. A null or empty id is fetched again on the next call, and
			// any exception yields "".
			if (this.imei==null || this.imei.equals(""))
			{
				this.imei = AppPrefs.getDeviceId(this.appContext);
			}

			if (this.imei!= null && !this.imei.equals(""))
			{
				result = this.imei;
			}
		}catch (Exception e){
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	private synchronized String getImsi()
	{
		String result = "";
		try
		{
			// Same lazy caching as getImei, using the subscriber id.
			if (this.imsi==null || this.imsi.equals(""))
			{
				this.imsi = AppPrefs.getSubscriberId(this.appContext);
			}

			if (this.imsi!= null && !this.imsi.equals(""))
			{
				result = this.imsi;
			}
		}catch (Exception e){
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * 读取本地用户信息
	 * 
	 */
	private synchronized boolean loadUserInfo()
	{
		// Keys must match the ones saveUserInfo writes. If a read throws, the fields read before
		// it keep their new values, the later ones keep their old values, and false is returned.
		boolean result = false;
		try
		{
			this.userName = AppPrefs.getConfig(this.appContext, "USERNAME");
			this.nickName = AppPrefs.getConfig(this.appContext, "NICKNAME");
			this.userIndex=AppPrefs.getConfigInt(this.appContext, "USERINDEX");
			this.userGender=AppPrefs.getConfigInt(this.appContext, "USERGENDER");
			this.userId = AppPrefs.getConfig(this.appContext, "USERID");
			this.password = AppPrefs.getConfig(this.appContext, "PASSWORD");
			this.usernameTaken = AppPrefs.getConfig(this.appContext, "USERNAME_TAKEN");
			this.passwordTaken = AppPrefs.getConfig(this.appContext, "PASSWORD_TAKEN");
			this.loginStatus = AppPrefs.getConfigInt(this.appContext, "LOGINSTATUS");
			
			this.currentAcy = AppPrefs.getConfig(this.appContext, "DISCURRENTACY");
			this.currentLon = AppPrefs.getConfig(this.appContext, "DISCURRENTLON");
			this.currentLat = AppPrefs.getConfig(this.appContext, "DISCURRENTLAT");
			this.displayCard = AppPrefs.getConfigInt(this.appContext, "DISPLAYCARD");
			this.myStatus = AppPrefs.getConfig(this.appContext, "MYSTATUS");
			this.userAvatar = AppPrefs.getConfig(this.appContext, "USERAVATAR");
			this.userSnsSina = AppPrefs.getConfigInt(this.appContext, "USERSNSSINA");
			
			this.sayHelloTimeout = AppPrefs.getConfigLong(this.appContext, "SAYHELLOTIMEOUT");
			this.sinaOauthTimeout = AppPrefs.getConfigLong(this.appContext, "SINAOAUTHTIMEOUT");
			this.sinaOauthTry = AppPrefs.getConfigInt(this.appContext, "SINAOAUTHTRY");
			
			result = true;

		}catch (Exception e){
			e.toString();
		}
		return result;

	}
	/**
	 * 合并cookie内容
	 * 
	 * @return String
	 */
	private String encodeStore()
	{
		// Serializes each entry as key=value followed by "####", including a trailing separator.
		// For example, {sid=abc} becomes "sid=abc####". Entries come out in Hashtable order, and
		// loadStore parses this format.
		synchronized (this.store) {
			Enumeration keys = this.store.keys();
			if (keys == null) return "";
			StringBuffer sb = new StringBuffer();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) this.store.get(key);
				sb.append(key);
				sb.append("=");
				sb.append(value);
				sb.append("####");
			}
			return sb.toString();
		}
	}

	/**
	 * 读取本地 cookie内容、位置及用户信息
	 * 
	 * @return boolean
	 */
	private boolean loadStore()
	{
		// Restores the cookies, then the GPS fix, then the profile. It returns true even when a
		// step fails.
		try
		{
			String resp = AppPrefs.getCookie(this.appContext);
			if (resp != null && !resp.equals(""))
			{
				String[] asCookies = AsyncImageLoader.splitString(resp, "####");
				for (int i = 0; i < asCookies.length; i++)
				{
					String cookie = asCookies[i];
					synchronized (this.store)
					{
						try {
							if (cookie!=null && !cookie.equals("")) {
								// The key is the text before the first '=' and the value is
								// everything after it, so "sid=a=b" gives key "sid" and value
								// "a=b". An entry with no '=' makes substring throw, and the inner
								// catch skips it. Empty keys and empty values are also dropped.
								String key = cookie.substring(0,cookie.indexOf('='));
								String value = cookie.substring(cookie.indexOf('=')+1);
								if(key!=null && !key.equals("") && value!=null && !value.equals("")) {
									this.store.put(key, value);
								}
							}
						} catch (Exception e) {
							// 捕获格式异常，忽略错误
							e.toString();
						}
					}
				}
			}
			resp = AppPrefs.getGps(this.appContext);
			if (resp!=null && !resp.equals("")) {
				String[] asGps = AsyncImageLoader.splitString(resp, "####");
				// Expects "longitude####latitude####accuracy" as written by saveState. Any other
				// number of parts leaves locationRecord unchanged.
				if (asGps.length==3)
				{
					this.locationRecord.longitude = AsyncImageLoader.parseDouble(asGps[0]);
					this.locationRecord.latitude = AsyncImageLoader.parseDouble(asGps[1]);
					this.locationRecord.accuracy = AsyncImageLoader.parseFloat(asGps[2]);
				}
			}
			// 加载用户信息
			this.loadUserInfo();

		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 保存当前状态至本地
	 * 
	 * @return boolean
	 */
	private synchronized boolean saveState()
	{
		// Writes the cookie store, then the location, then the profile. Returns true even when a
		// write throws.
		try
		{
			String cookies = encodeStore();
			AppPrefs.setCookie(this.appContext, cookies);
			// A NaN longitude means no fix has been stored, so the string fields lon, lat and
			// accuracy are saved instead, in the same three-part format.
			if (Double.isNaN(this.locationRecord.longitude)) {
				String location = this.lon + "####" + this.lat + "####" + this.accuracy; 
				AppPrefs.setGps(this.appContext, location);
			} else {
				String location = String.valueOf(this.locationRecord.longitude) + "####" 
				+ String.valueOf(this.locationRecord.latitude) + "####" + String.valueOf(this.locationRecord.accuracy);
				AppPrefs.setGps(this.appContext, location);
			}
			this.saveUserInfo();

		} catch (Exception e) {
			e.toString();
		}
		return true;
	}

	public final void updateLocation(Location location){
		if (location == null) {
			return;
		}
		// The timestamp comes from the clock at the moment of the call, not from the Location's
		// own fix time.
		long fixTime = AsyncImageLoader.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(fixTime);
		GpsInfo l = new GpsInfo();
		l.time.year = (short) cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 stores 1 to 12.
		l.time.month = (short) (cal.get(Calendar.MONTH) + 1);
		l.time.day = (short) cal.get(Calendar.DATE);
		l.time.hour = (short) cal.get(Calendar.HOUR_OF_DAY);
		l.time.minute = (short) cal.get(Calendar.MINUTE);
		l.time.second = (short) cal.get(Calendar.SECOND);
		l.latitude = location.getLatitude();
		l.longitude = location.getLongitude();
		l.speed = location.getSpeed();

		l.accuracy = location.getAccuracy();
		// A NaN coordinate or a latitude of exactly 0 rejects the fix and keeps the previous
		// record.
		if (Double.isNaN(l.latitude) || Double.isNaN(l.longitude) || l.latitude==0.0f || l.latitude==0.0f
				|| Double.isNaN(l.latitude) || Double.isNaN(l.longitude) ){
			return;
		}
		this.locationRecord.time.year=l.time.year;
		this.locationRecord.time.month=l.time.month;
		this.locationRecord.time.day=l.time.day;
		this.locationRecord.time.hour=l.time.hour;
		this.locationRecord.time.minute=l.time.minute;
		this.locationRecord.time.second=l.time.second;
		this.locationRecord.latitude=l.latitude;
		this.locationRecord.longitude=l.longitude;
		this.locationRecord.speed=l.speed;
		// Bearing, altitude and the has-flags are taken from l, which this method fills only with
		// time, latitude, longitude, speed and accuracy.
		this.locationRecord.bearing=l.bearing;
		this.locationRecord.accuracy=l.accuracy;
		this.locationRecord.altitude=l.altitude;
		this.locationRecord.hasAltitude=l.hasAltitude;
		this.locationRecord.hasSpeed=l.hasSpeed;
		this.locationRecord.hasAccuracy=l.hasAccuracy;

		this.currentLon = String.valueOf(this.locationRecord.longitude);
		this.currentLat = String.valueOf(this.locationRecord.latitude);
		this.currentAcy = String.valueOf(this.locationRecord.accuracy);
		// Saved at once under the same keys saveUserInfo uses, so the position survives a restart
		// without a saveState call.
		AppPrefs.setConfigString(this.appContext, "DISCURRENTACY", this.currentAcy);
		AppPrefs.setConfigString(this.appContext, "DISCURRENTLON", this.currentLon);
		AppPrefs.setConfigString(this.appContext, "DISCURRENTLAT", this.currentLat);
		
	
	}
	/**
	 * 添加单条记录
	 * 
	 * @param cookie  cookie
	 */
	public final void addEntry(String cookie)
	{
		// Parses "key=value" the same way as loadStore. An accepted entry replaces any existing
		// value and triggers saveState, which rewrites the whole store and profile. Malformed
		// input is silently ignored.
		synchronized (this.store)
		{
			try {
				if (cookie!=null && !cookie.equals("")) {
					String key = cookie.substring(0,cookie.indexOf('='));
					String value = cookie.substring(cookie.indexOf('=')+1);
					if(key!=null && !key.equals("") && value!=null && !value.equals("")) {
						this.store.remove(key);
						this.store.put(key, value);
						this.saveState();
					}
				}
			} catch (Exception e) {
				// 捕获格式异常，忽略错误
				e.toString();
			}
		}
	}

	/**
	 * 清除缓存
	 */
	public final void clearCache(boolean clearDB)
	{
		// Deletes the entries inside the cache directory but not the directory itself. When
		// clearDB is true, the two WebView databases are removed as well.
		try
		{
			String cacheDir = this.getCachePath();
			File dirs = new File(cacheDir);
			if (dirs.isDirectory() ) {
				String[] children = dirs.list();
				for (int i = 0; i < children.length; i++) {
					deleteRecursive(new File(dirs, children[i]));
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (clearDB) {
			try
			{
				this.appContext.deleteDatabase("webview.db");
				this.appContext.deleteDatabase("webviewCache.db");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * 清除缓存(如果缓存文件数达到300)，然后读取本地数据
	 */
	public final boolean trimCacheIfFull()
	{
		try
		{
			String cacheDir = this.getCachePath();
			File dirs = new File(cacheDir);
			if (dirs.isDirectory() ) {
				String[] children = dirs.list();
				// Counts only top-level entries. For example, 299 entries are kept and 300 are
				// cleared. Clearing passes false, so the WebView databases survive.
				if (children !=null && children.length >= 300) {
					this.clearCache(false);
				}
			}	
		}catch(Exception e){
			e.printStackTrace();
		}	
		// Always true, because loadStore never returns false.
		return this.loadStore();
	}
	public final void setActive(boolean active)
	{
		this.enabled = active;
	}

	/**
	 * 没有已连接的网络时返回 true
	 */
	public final boolean isOffline()
	{
		ConnectivityManager cm = (ConnectivityManager) this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True when there is no active network, or when one exists but is not connected.
		return info == null || !info.isConnected();
	}

	/**
	 * 获取缓存文件路径
	 * 
	 */
	public final String getCachePath()
	{
		String result = "";
		try {
			File cacheDir = this.appContext.getCacheDir();
			// Ends in "/" so that file names can be appended directly. On failure it returns "",
			// which clearCache then treats as not being a directory.
			result = cacheDir.getAbsolutePath() + "/";
		} catch (Exception e ) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	// 获取客户端信息
	public final synchronized String getClientInfo()
	{
		// 客户端类型
		String infoStr = "TuiTui;Version:1.51";
		// 客户端平台
		infoStr = infoStr + ";Platform:SHIPINGOUWU_ANDROID_GOOGLE;";
		// 音频支持
		infoStr = infoStr + "AUDIO:" + "";
		// OSM
		infoStr = infoStr + ";OSM:" + android.os.Build.MODEL;
		// OSV
		infoStr = infoStr + ";OSV:" + android.os.Build.VERSION.RELEASE;
		// SDK
		infoStr = infoStr + ";SDK:" + android.os.Build.VERSION.SDK;

		// The result is label:value pairs separated by ';', and the AUDIO value is always empty.
		return infoStr;
	}

	public final synchronized String buildReportString()
	{
		String reportStr = "";
		try
		{
			String imei = "IMEI=" + this.getImei();
			String imsi = "IMSI=" + this.getImsi();

			GpsInfo l = new GpsInfo();
			// Zeroed first so the cell fields are defined before fillCellInfo overwrites them from
			// this session.
			PageParams c = new PageParams();
			c.keyword = "";
			c.sortOrder = "";
			c.offset = 0;
			c.limit = 0;
			this.fillGpsInfo(l);
			String gps = "GPS=";
			TimeInfo ti = l.time;
			String str = "";
			str = String.valueOf(ti.year);
			// Zero-pads to 4 digits for the year and 2 for the rest, so month 7 becomes "07". A
			// value wider than its slot gives a negative end index and throws. Because reportStr
			// is only built after all sections, the method then returns "".
			gps += "0000".substring(0, 4-str.length())+ str;
			str = String.valueOf(ti.month);
			gps += "0000".substring(0, 2-str.length())+ str;
			str = String.valueOf(ti.day);
			gps += "0000".substring(0, 2-str.length())+ str;
			str = String.valueOf(ti.hour);
			gps += "0000".substring(0, 2-str.length())+ str;
			str = String.valueOf(ti.minute);
			gps += "0000".substring(0, 2-str.length())+ str;
			str = String.valueOf(ti.second);
			gps += "0000".substring(0, 2-str.length())+ str;

			gps += ";";
			// The GPS section reads yyyyMMddHHmmss;lon;lat;acy; with a trailing ';'.
			gps += String.valueOf(l.longitude) + ";";
			gps += String.valueOf(l.latitude) + ";";
			gps += String.valueOf(l.accuracy) + ";";

			this.fillCellInfo(c);
			String cell = "CELL=";
			cell += "MCC:" + c.keyword + ";";
			cell += "MNC:" + c.sortOrder + ";";
			cell += "LAC:" + String.valueOf(c.offset) + ";";
			cell += "CID:" + String.valueOf(c.limit) + ";";
			cell += "LON:" + lon + ";";
			cell += "LAT:" + lat + ";";
			cell += "ACY:" + accuracy + ";";

			String wifi =  "WIFI=" + this.wifi + ";";
			reportStr = "";
			// Every section, including the last, is followed by "||".
			reportStr += imei + "||";
			reportStr += imsi + "||";
			reportStr += gps + "||";
			reportStr += cell + "||";
			reportStr += wifi + "||";
			// WIDTH and HEIGHT take their values from ApiConfig.sizeSmall and
			// ApiConfig.sizeMedium.
			reportStr += "WIDTH=" + String.valueOf(ApiConfig.sizeSmall) + "||";
			reportStr += "HEIGHT=" + String.valueOf(ApiConfig.sizeMedium) + "||";
			reportStr += "DISCODE=" + this.discode + "||";
		}catch(Exception e){
			e.toString();
		}
		return reportStr;
	}
	/**
	 * Renders the cookies as "name=value" pairs joined by "; " in the style of a Cookie header, in
	 * Hashtable order.
	 */
	public final String formatStore()
	{
		synchronized (this.store) {
			Enumeration keys = this.store.keys();
			if (keys == null) return "";
			StringBuffer sb = new StringBuffer();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) this.store.get(key);
				sb.append(key);
				sb.append("=");
				sb.append(value);
				sb.append("; ");
			}
			// Removes the final "; " separator. An empty store stays "".
			if (sb.length() > 1 && sb.charAt(sb.length() - 2) == ';') {
				sb.setLength(sb.length() - 2);
			}
			return sb.toString();
		}
	}

	/**
	 * Writes every profile field under the keys loadUserInfo reads. A write that throws stops the
	 * remaining writes, and false is returned.
	 */
	public final synchronized boolean saveUserInfo()
	{
		boolean result = false;
		try
		{
			AppPrefs.setConfigString(this.appContext, "USERNAME", this.userName);
			AppPrefs.setConfigString(this.appContext, "NICKNAME", this.nickName);
			AppPrefs.setConfigInt(this.appContext, "USERINDEX", this.userIndex);
			AppPrefs.setConfigInt(this.appContext, "USERGENDER", this.userGender);
			AppPrefs.setConfigString(this.appContext, "USERID", this.userId);
			AppPrefs.setConfigString(this.appContext, "PASSWORD", this.password);

			AppPrefs.setConfigString(this.appContext, "USERNAME_TAKEN", this.usernameTaken);
			AppPrefs.setConfigString(this.appContext, "PASSWORD_TAKEN", this.passwordTaken);
			AppPrefs.setConfigInt(this.appContext, "LOGINSTATUS", this.loginStatus);
			AppPrefs.setConfigString(this.appContext, "DISCURRENTACY", this.currentAcy);
			AppPrefs.setConfigString(this.appContext, "DISCURRENTLON", this.currentLon);
			AppPrefs.setConfigString(this.appContext, "DISCURRENTLAT", this.currentLat);
			AppPrefs.setConfigInt(this.appContext, "DISPLAYCARD", this.displayCard);
			AppPrefs.setConfigString(this.appContext, "MYSTATUS", this.myStatus);
			AppPrefs.setConfigString(this.appContext, "USERAVATAR", this.userAvatar);
			AppPrefs.setConfigInt(this.appContext, "USERSNSSINA", this.userSnsSina);
			AppPrefs.setConfigLong(this.appContext, "SAYHELLOTIMEOUT", this.sayHelloTimeout);
			AppPrefs.setConfigLong(this.appContext, "SINAOAUTHTIMEOUT", this.sinaOauthTimeout);
			AppPrefs.setConfigInt(this.appContext, "SINAOAUTHTRY", this.sinaOauthTry);
			
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	// 每60秒内最多放行40次，超出时返回 true
	public final boolean allowRequest()
	{
		boolean result = false;
		// For example, the first call opens a window at its current second. Calls 1 to 40 in that
		// window return false. The 41st and any later call return true and leave the count at 40.
		// The first call 60 or more seconds after the window start resets the count and is counted
		// in the new window.
		long nowSec = AsyncImageLoader.currentTimeMillis()/1000;
		long interval = nowSec - this.rateWindowStart;
		if (interval >= 60) {
			this.requestCount = 0;
			this.rateWindowStart = nowSec;
		}
		if (this.requestCount >= 40) {
			result = true;
		} else {
			this.requestCount++;
		}
		return result;
	}

}
