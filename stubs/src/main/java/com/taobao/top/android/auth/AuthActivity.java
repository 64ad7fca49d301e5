/*
 * Stand-in for the TOP open-platform Android SDK (not served by any registry here): a plain
 * Activity that asks its subclass for the listener and client of a sign-in. Sign-in itself is not
 * rebuilt.
 */
package com.taobao.top.android.auth;

import android.app.Activity;

import com.taobao.top.android.TopAndroidClient;

public abstract class AuthActivity extends Activity {
	protected abstract AuthorizeListener getAuthorizeListener();

	protected abstract TopAndroidClient getTopAndroidClient();
}
