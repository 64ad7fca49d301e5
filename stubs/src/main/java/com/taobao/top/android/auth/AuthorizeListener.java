/* Stand-in for the TOP open-platform Android SDK (not served by any registry here); sign-in is not rebuilt. */
package com.taobao.top.android.auth;

public interface AuthorizeListener {
	void onComplete(AccessToken accessToken);

	void onError(AuthError error);

	void onAuthException(AuthException e);
}
