/*
 * Callback that receives a finished HttpTask together with the state object queued with it.
 */
package com.net.http;

public interface ResponseListener {
	public boolean onResponse(HttpTask finishedJob, Object state);

	 
}
