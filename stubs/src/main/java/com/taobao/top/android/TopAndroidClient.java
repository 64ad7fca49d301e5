/*
 * Stand-in for the TOP open-platform Android SDK (not served by any registry here). api() sends
 * the parameters as a form POST to the gateway on a background thread and answers the listener on
 * the main thread: onComplete with the parsed reply, onError for an "error_response" reply,
 * onException when the call or the parsing fails.
 */
package com.taobao.top.android;

import android.os.Handler;
import android.os.Looper;

import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class TopAndroidClient {
	public static final String GATEWAY_URL = "http://gw.top.example/router/rest";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The userId and async arguments are never read: every call runs on its own new thread and
	 * posts only the parameters given, without the app key, session and signature that the TOP SDK
	 * adds to a request.
	 */
	public void api(final TopParameters params, Long userId, final TopApiListener listener, boolean async) {
		new Thread() {
			@Override
			public void run() {
				try {
					final JSONObject json = new JSONObject(post(params));
					final JSONObject error = json.optJSONObject("error_response");
					mainHandler.post(new Runnable() {
						public void run() {
							if (error != null)
								listener.onError(new ApiError(error.optString("code"), error.optString("msg")));
							else
								listener.onComplete(json);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						public void run() {
							listener.onException(e);
						}
					});
				}
			}
		}.start();
	}

	private static String post(TopParameters params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.getParams().entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(GATEWAY_URL).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}
}
