/*
 * Receives the results of a Taobao TOP authorization but does nothing with them. All three
 * callbacks are empty, and the activity passed in is not kept.
 */
package app.lanlaren;

import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.auth.AuthError;
import com.taobao.top.android.auth.AuthException;
import com.taobao.top.android.auth.AuthorizeListener;

final class NoticeAuthListener implements AuthorizeListener {

	NoticeAuthListener(NoticeListVideoActivity activity) {
	}
	
	@Override
	public final void onAuthException(AuthException event) {
		
	}

	@Override
	public final void onComplete(AccessToken accessToken) {
	
	}

	@Override
	public final void onError(AuthError authError) {
		
	}
}
