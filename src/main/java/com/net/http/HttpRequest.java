/*
 * Holds one outgoing request's URL, upper-cased method, body and header table, and normalizes the
 * URL both on construction and whenever it is replaced later.
 */
package com.net.http;

import app.lanlaren.AsyncImageLoader;

import com.a.query.QueryBuilder;

import java.util.Hashtable;

public final  class HttpRequest {
	private Hashtable headers;
	private String method;
	private byte[] body;
	private String url;
	private boolean closed = false;
	private QueryBuilder response = new QueryBuilder();
	private String referer = "";
	public HttpRequest(String url, String method, byte[] body, Hashtable headers) {
		this.setUrl(url);
		this.method = method.toUpperCase();
		this.body = body;
		this.headers = headers;
	}

	public final Hashtable getHeaders() {
		return this.headers;
	}

	 

	public final void setUrl(String url) {
		this.url = AsyncImageLoader.replaceAll(url, "&amp;", "&");
		this.url = AsyncImageLoader.replaceAll(this.url, " ", "%20");
		String scheme = this.url.toLowerCase();
		if (!scheme.startsWith("http://") && !scheme.startsWith("https://") && !scheme.startsWith("res:///"))
			this.url = "http://" + this.url;
	}

	

	public final String getMethod() {
		return this.method;
	}

	 

	public final byte[] getBody() {
		return this.body;
	}

	 

	public final String getUrl() {
		return this.url;
	}
	
	public final QueryBuilder getResponse() {
		return this.response;
	}
	
	public final String getReferer() {
		return this.referer;
	}
}
