/*
 * Bundles a request with its listener, an opaque state object handed back to that listener, and a
 * type number that RequestQueue uses to choose scheduling.
 */
package com.net.http;

public final class QueuedRequest {
	public HttpRequest request; 
	public ResponseListener listener;
 	public Object state;
	public int type;

	public QueuedRequest(HttpRequest req, ResponseListener listener , Object obj, int type) {
		this.request = req;
	 
		this.listener = listener;
		this.state = obj;
		this.type = type;
	 
	}

}
