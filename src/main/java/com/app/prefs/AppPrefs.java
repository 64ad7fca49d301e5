/*
 * Static helpers that keep small app settings in private SharedPreferences files, each opened by
 * name on every call, so no state is held in memory. Cookie, GPS, status and generated-ID values
 * each live in their own file under a key equal to the file name. General config entries share one
 * file, with values URL-encoded on write and decoded on read. Device identity comes from
 * TelephonyManager, falling back to a random ID that is saved once and then reused. Setters return
 * false on a null context or an exception, and getters return an empty string.
 */
package com.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import app.lanlaren.AsyncImageLoader;

import com.a.http.UrlDecoder;
import com.a.http.UrlEncoder;

/**
 * 应用配置信息类
 */
@SuppressWarnings("unused")
public final class AppPrefs {

	/**
	 * Each of these strings is both a preferences file name and the single key inside it, except
	 * the config file, whose keys come from callers.
	 */
	private static final String TAO_J2ME_APP_STATUS = "TAO_J2ME_APP_STATUS";
	private static final String TAO_J2ME_COOKIE_KEY = "TAO_J2ME_COOKIE_KEY";
	private static final String TAO_J2ME_CONFIGINFO_KEY = "TAO_J2ME_CONFIGINFO_KEY";
	private static final String TAO_J2ME_GPS_KEY = "TAO_J2ME_GPS_KEY";
	private static final String TAO_J2ME_IMUI_KEY = "TAO_J2ME_IMUI_KEY";

	public static boolean setAppStatus(Context context, int status) {
		boolean fg = false;
		try {
			if (context == null)
				return fg;
			SharedPreferences sp = context.getSharedPreferences(
					TAO_J2ME_APP_STATUS, Context.MODE_PRIVATE);

			if (sp != null) {
				SharedPreferences.Editor edit = sp.edit();
				if (edit != null) {
					// The status is written but no getter in this class reads it back.
					edit.putInt(TAO_J2ME_APP_STATUS, status);
					edit.commit();
				}
			}
			// True only means no exception was thrown; the result of commit is not checked.
			fg = true;
		} catch (Exception e) {
			fg = false;
		}

		return fg;
	}

	public static boolean setCookie(Context context, String cookie) {
		boolean fg = false;
		try {
			if (context == null)
				return fg;
			SharedPreferences sp = context.getSharedPreferences(
					TAO_J2ME_COOKIE_KEY, Context.MODE_PRIVATE);

			if (sp != null) {
				SharedPreferences.Editor edit = sp.edit();
				if (edit != null) {
					edit.putString(TAO_J2ME_COOKIE_KEY, cookie);
					edit.commit();
				}
			}
			fg = true;
		} catch (Exception e) {
			fg = false;
		}

		return fg;
	}

	public static String getCookie(Context context) {
		// A missing cookie and a null context both give an empty string, so callers cannot tell
		// the two apart.
		String value = "";
		if (context == null)
			return value;

		try {
			SharedPreferences sp = context.getSharedPreferences(
					TAO_J2ME_COOKIE_KEY, Context.MODE_PRIVATE);

			if (sp != null)
				value = sp.getString(TAO_J2ME_COOKIE_KEY, "");

		} catch (Exception e) {
		}

		return value;
	}

	public static boolean setGps(Context context, String gps) {
		boolean fg = false;
		try {
			if (context == null)
				return fg;
			SharedPreferences sp = context.getSharedPreferences(TAO_J2ME_GPS_KEY,
					Context.MODE_PRIVATE);

			if (sp != null) {
				SharedPreferences.Editor edit = sp.edit();
				if (edit != null) {
					edit.putString(TAO_J2ME_GPS_KEY, gps);
					edit.commit();
				}
			}
			fg = true;
		} catch (Exception e) {
			fg = false;
		}

		return fg;
	}

	public static String getGps(Context context) {
		String value = "";
		if (context == null)
			return value;

		try {
			SharedPreferences sp = context.getSharedPreferences(TAO_J2ME_GPS_KEY,
					Context.MODE_PRIVATE);

			if (sp != null)
				value = sp.getString(TAO_J2ME_GPS_KEY, "");

		} catch (Exception e) {
		}

		return value;
	}

	public static boolean setConfigInt(Context context, String key, int value) {
		boolean fg = false;
		try {
			// Numbers are stored as decimal text, so getConfig sees them as plain strings and they
			// take the same encoding as any other value.
			fg = setConfigString(context, key, String.valueOf(value));
		} catch (Exception e) {
			fg = false;
		}

		return fg;
	}

	public static int getConfigInt(Context context, String key) {
		return AsyncImageLoader.parseInt(getConfig(context, key));
	}

	public static boolean setConfigLong(Context context, String key, long value) {
		boolean fg = false;
		try {
			fg = setConfigString(context, key, String.valueOf(value));
		} catch (Exception e) {
			fg = false;
		}

		return fg;
	}

	public static long getConfigLong(Context context, String key) {
		try {
			// Any text that fails parsing, such as a value set with setConfigString, returns 0
			// rather than throwing.
			return Long.parseLong(getConfig(context, key));
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean setConfigString(Context context, String key,
			String value) {

		boolean fg = false;
		try {
			// A null value is rejected before anything is written, so an existing entry under this
			// key is kept.
			if (value == null || context == null)
				return fg;
			SharedPreferences sp = context.getSharedPreferences(
					TAO_J2ME_CONFIGINFO_KEY, Context.MODE_PRIVATE);

			if (sp != null) {
				SharedPreferences.Editor edit = sp.edit();
				if (edit != null) {
					// Values are encoded before storage, so reads must go through getConfig to get
					// the text back.
					edit.putString(key, UrlEncoder.encode(value));
					edit.commit();
				}
			}
			fg = true;
		} catch (Exception e) {
			fg = false;
		}

		return fg;
	}

	public static String getConfig(Context context, String key) {
		String value = "";
		if (context == null)
			return value;

		try {
			SharedPreferences sp = context.getSharedPreferences(
					TAO_J2ME_CONFIGINFO_KEY, Context.MODE_PRIVATE);

			if (sp != null)
				value = sp.getString(key, "");

			value = UrlDecoder.decode(value);
		} catch (Exception e) {
		}

		return value;
	}

	public final static String getSubscriberId(Context context) {

		try {
			if (context == null)
				return "";

			// Any exception, such as a missing phone-state permission, is caught below and gives
			// an empty string.
			return ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getSubscriberId();

		} catch (Exception e) {
			return "";
		}
	}

	public final static String getDeviceId(Context context) {

		try {
			if (context == null)
				return "";

			String deviceid = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// Only an empty or null hardware ID triggers the fallback, which then becomes the
			// device ID for this and later calls.
			if (deviceid == null || deviceid.equals("")) {
				deviceid = getImuiId(context);
			}
			return deviceid;
		} catch (Exception e) {
			return "";
		}

	}

	private static String getImuiId(Context context) {

		String imuiId = "";
		if (context == null)
			return imuiId;

		try {
			SharedPreferences sp = context.getSharedPreferences(TAO_J2ME_IMUI_KEY,
					Context.MODE_PRIVATE);

			if (sp != null)
				imuiId = sp.getString(TAO_J2ME_IMUI_KEY, "");

			// The random ID is made once and committed, so later calls read the same value back
			// instead of making a new one.
			if (imuiId == null || imuiId.equals("")) {
				imuiId = "IMUI_" + AsyncImageLoader.randomString(15);
				if (sp != null) {
					SharedPreferences.Editor edit = sp.edit();
					if (edit != null) {
						edit.putString(TAO_J2ME_IMUI_KEY, imuiId);
						edit.commit();
					}
				}
			}

		} catch (Exception e) {
			// On failure nothing is cached and the next call tries again.
			imuiId = "";
		}

		return imuiId;
	}
}
