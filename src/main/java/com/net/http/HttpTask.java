/*
 * Runs one queued request on its own thread and reports the finished task back to the RequestQueue
 * singleton unless it was cancelled. For most job types, run() calls sendRequest, which opens a
 * connection, attaches headers, client info and stored cookies, and writes any POST body. It then
 * either follows 301/302 redirects recursively or reads the whole response into memory.
 * applyCookies copies response cookies and login fields into the shared UserSession. closeStreams
 * releases the stream and connection fields after each redirect hop and again at the end of run().
 */
package com.net.http;

import app.lanlaren.AsyncImageLoader;
import app.lanlaren.StringPair;
import app.lanlaren.UserSession;

import com.a.http.UrlDecoder;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class HttpTask implements Runnable {

	private static boolean debugEnabled = false;
	/**
	 * Shared by all tasks. It is set from any response's viagateway header and read by later
	 * requests, so one reply changes how every following request URL is built.
	 */
	private static byte gatewayType = 0;
	private boolean succeeded;
	
	public HttpTask(UserSession settings, int id, int jobType) {
		this.settings = settings;
		this.jobId = id;
		this.jobType = jobType;
	}

	/**
	 * Synchronized like cancel() and isSucceeded(), so a polling thread sees the flag
	 * consistently.
	 */
	private synchronized void setSucceeded(boolean b) {
		this.succeeded = b;
	}

 	
	/**
	 * Stores non-empty set-cookie, Tao-Cookie and Tao-Cookie2 values in the session and parses
	 * Tao-CookieLogin into login fields. Every exception, including one from a malformed login
	 * header, is swallowed, so the result is false only for a null connection.
	 */
	private boolean applyCookies(app.http.HttpRequest connection) {
		if (connection == null) return false;

		try {
			String cookie = connection.getHeaderField("set-cookie");
			if (cookie != null && !cookie.equals("")) {
				this.settings.addEntry(cookie);
			}

			String str = connection.getHeaderField("Tao-Cookie");
			if (str != null && !str.equals("")) {
				this.settings.addEntry(str);
			}

			str = connection.getHeaderField("Tao-Cookie2");
			if (str != null && !str.equals("")) {
				this.settings.addEntry(str);
			}

			// Extract CookieLogin
			str = connection.getHeaderField("Tao-CookieLogin");
			if (str != null && !str.equals("")) {
				UserSession userSession = this.settings;
				if (str != null && !str.equals("")) {
					// Parse mynickname, myuid, myusername, mypass from cookie
					// string
					int nickIndex = str.indexOf("mynickname=");
					int uidIndex = str.indexOf("; myuid=");
					int usernameIndex = str.indexOf("; myusername=");
					int passIndex = str.indexOf("; mypass=");

					// Validate indices and ensure they form a valid sequence
					if ((nickIndex >= 0) && (uidIndex > nickIndex)
							&& (usernameIndex > uidIndex) && (passIndex > usernameIndex)) {
						userSession.nickName = UrlDecoder.decode(str.substring(
								nickIndex + "mynickname=".length(), uidIndex));
						userSession.userId = str.substring(uidIndex
								+ "; myuid=".length(), usernameIndex);
						userSession.usernameTaken = str.substring(usernameIndex
								+ "; myusername=".length(), passIndex);
						// The last value is taken as exactly 32 characters after its marker. A
						// shorter remainder throws, and the catch below keeps the fields already
						// assigned without saving.
						userSession.passwordTaken = str.substring(passIndex
								+ "; mypass=".length(), passIndex + "; mypass=".length() + 32);
							
							AsyncImageLoader.parseInt(userSession.userId);
							userSession.saveUserInfo();
					}
				}
			}

		} catch (Exception ex) {
			// Ignore exceptions from missing headers
		}
		return true;
	}

	private byte[] sendRequest(HttpRequest request, String referer) throws Exception {

		java.io.ByteArrayOutputStream byteArrayOutputStream;
		String method = request.getMethod();
		Hashtable headers = request.getHeaders();

		byte[] body =  request.getBody();
		
		try {
			String url = request.getUrl();
					
			String domain = url;
			int dColonIdx, dSlashIdx;

			if (domain.toLowerCase().startsWith("http://")) 
				domain = domain.substring(7);
			
			dSlashIdx = domain.indexOf('/');
			if (dSlashIdx > 0) {
				domain = domain.substring(0, dSlashIdx);
			}
			dColonIdx = domain.indexOf(":");
			if (dColonIdx >= 0) {
				domain = domain.substring(0, dColonIdx);
			}
			
			
			String requestUrl = request.getUrl();
			// Gateway mode 2 strips every "http://" that is not at the start of the URL
			if (2 == gatewayType) {
				if (requestUrl != null) {
					StringBuffer stringBuffer;
					stringBuffer = new StringBuffer();
					String lowerCase = requestUrl.toLowerCase();
					int start = 0;
					int index = lowerCase.indexOf("http://", 1);
					while (index > 0) {
						stringBuffer.append(requestUrl.substring(start, index));
						start =  (index + "http://".length());
						index = lowerCase.indexOf("http://", start);
					}
					if (start < requestUrl.length()) {
						stringBuffer.append(requestUrl.substring(start));
					}
					requestUrl = stringBuffer.toString();
				} else {
					requestUrl = null;
				}
			}

			app.http.HttpRequest httpCon;

			if ("POST".equals(method)) {

				if ((httpCon = AsyncImageLoader.openHttpRequest(requestUrl)) == null) {
					return null;
				}

				this.connection = httpCon;
				httpCon.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// The length comes from the body, and is 0 when there is no body.
				httpCon.setRequestProperty("Content-Length", Integer
						.toString(body != null ? body.length : 0));

			} else {
				if ((httpCon = AsyncImageLoader.openHttpRequest(requestUrl)) == null) {
					return null;
				}
				this.connection = httpCon;
				
			}
			
			httpCon.setRequestMethod(method);
			
			httpCon.setRequestProperty("Accept","text/xml, text/vnd.wap.wml, image/gif, image/jpeg, image/png, image/bmp, audio/*, text/vnd.sun.j2me.app-descriptor, application/java-archive, application/vnd.symbian.install");

			if (headers != null) {
				Enumeration e = headers.keys();

				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					httpCon.setRequestProperty(key, (String) headers.get(key));
				}
			}
			if (referer != null && !"".equals(referer.trim())) {
				httpCon.setRequestProperty("Referer", referer);
			}

			 String formattedInfo = this.settings.getClientInfo();
			String taoUserInfo = this.settings.buildReportString();
			httpCon.setRequestProperty("User-Agent", formattedInfo);
			httpCon.setRequestProperty("TAOID", taoUserInfo);

			
			String cookies = this.settings.formatStore();
			if (cookies != null && !cookies.equals(""))
				httpCon.setRequestProperty("Cookie", cookies);

			if ("POST".equals(method)) {
				if (body != null) {
					this.outputStream = httpCon.getOutputStream();
					this.outputStream.write(body);
				}
			}

			Thread.sleep(10);

			int rspCode ;

			// Cancellation is checked before blocking on the response code and again after it, so
			// a cancel() arriving in either phase makes the task return null.
			if (userBreak) {
				return null;
			}
			rspCode = httpCon.getResponseCode();

			if (rspCode == 200
					|| rspCode == 302
					|| rspCode == 301) {
				if (userBreak) {
					return null;
				}
				
			} else {
				return null;
			}
			if (rspCode == 302
					|| rspCode == 301) {
				// Cookies from the redirect response are stored before following it. The original
				// request's URL is also replaced with the resolved target, and the current URL
				// becomes the referer of the GET hop.
				String location = httpCon.getHeaderField("Location");
				 if (!location.startsWith("rtsp://")) {
					applyCookies(httpCon);
					
					location = AsyncImageLoader.resolveUrl(request
							.getUrl(), location);
					HttpRequest redirect = new HttpRequest(location,
							"GET", null, request
									.getHeaders());

					// The current connection must be released before recursing, because the
					// recursive call overwrites the connection and stream fields.
					closeStreams();
					request.setUrl(location);
					return sendRequest(redirect, url);
				} else {
				 
					return null;
				}
			}else{
				 
				 String gateway = httpCon.getHeaderField("viagateway");
				 if (gateway != null && !gateway.equals(""))
					HttpTask.gatewayType = Byte.parseByte(gateway);
				 contentType = httpCon.getHeaderField("Content-Type");

				applyCookies(httpCon);
				

				byteArrayOutputStream = new java.io.ByteArrayOutputStream();
				
				int contentLength;
				int count;
				byte[] buf;
				contentLength = httpCon.getContentLength();

				this.inputStream = httpCon.getInputStream();

				{
					buf = new byte[1024];
				}

				while (true) {
					

					// Reads until read() returns -1. A zero-byte read also ends the loop, after
					// writing nothing.
					if ((count = this.inputStream.read(buf)) < 0) {
						
						break;
					}
					

					byteArrayOutputStream.write(buf, 0, count);

					if (count <= 0)
						break;
				}
				byte[] data = byteArrayOutputStream.toByteArray();
				byteArrayOutputStream.close();
				return data;
			}
		} catch (Exception x) {
			throw x;
		}
		
	}
	
	private StringPair session = null;
	/**
	 * Closes the input stream, the output stream and the connection, each independently. A field
	 * is cleared only if its close succeeded, and failures are ignored so one bad close does not
	 * stop the others.
	 */
	private void closeStreams() {
		if (this.inputStream != null) {
			try {
				this.inputStream.close();
				this.inputStream = null;
			} catch (Throwable ignored) {

			}
		}

		if (this.outputStream != null) {
			try {
				this.outputStream.close();
				this.outputStream = null;
			} catch (Throwable ignored) {

			}
		}
		if (this.connection != null) {
			try {
				this.connection.disconnect();
				this.connection = null;
			} catch (Throwable ignored) {

			}
		}
		if (this.session != null) {
			try {
				this.session = null;
			} catch (Throwable ignored) {

			}
		}
	}

	public final int getJobId() {
		return this.jobId;
	}
	
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	
	private app.http.HttpRequest connection = null;

	/**
	 * Set by cancel(). It makes sendRequest return null at its checks and keeps run() from
	 * notifying the queue.
	 */
	private boolean userBreak = false;
	private QueuedRequest job = null;

	private byte[] responseData = null;
	
	private int jobId = 0;
	private int jobType = -1;
	private String contentType = "";
	/**
	 * False only after run() caught a throwable; it is reset to true at the start of each run.
	 */
	private boolean notFailed = true;
	private UserSession settings = null;
		
	public final void setJob(QueuedRequest task) {
		this.job = task;
	}

	public final String getContentType() {
		return this.contentType;
	}

	public final boolean isNotFailed() {
		return this.notFailed;
	}

	public final synchronized void cancel() {
		this.userBreak = true;
		this.succeeded = false;
	}

	public final synchronized boolean isSucceeded() {
		return this.succeeded;
	}

	public final byte[] getResponseData() {
		return this.responseData;
	}

	public final QueuedRequest getJob() {
		return this.job;
	}
	public final void start() {
		new Thread(this).start();
	}

	/**
	 * Type-6 jobs make no request: responseData and contentType become null, yet the task counts
	 * as succeeded. A null body without an exception also counts as success. The finally block
	 * always closes streams, but notifies the queue only when not cancelled.
	 */
	@Override
	public final void run() {
		if (this.job == null) {
			return;
		}
		try {
			this.contentType = "";
			this.notFailed = true;
			this.jobType = this.job.type;
			if (this.jobType == 6) {
				if (this.session != null) {
					this.session = null;
				}
				this.session = new StringPair();
				if (this.session != null) {
					this.responseData = null;
					this.contentType = null;
				}
			} else 
				this.responseData = sendRequest(this.job.request, null);
			 
 			
			this.setSucceeded(true);
		} catch (Throwable e) {
			this.notFailed = false;
			this.setSucceeded(false);
		} finally {
			this.closeStreams();
			if (!this.userBreak) {
				RequestQueue.getInstance().onJobFinished(this);
			}
		}
	}
	
}
