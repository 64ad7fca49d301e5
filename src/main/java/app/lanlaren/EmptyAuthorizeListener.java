/*
 * Implements AuthorizeListener with empty bodies, so completion, errors and auth exceptions are
 * all ignored; the activity given to the constructor is not kept.
 */
package app.lanlaren;

import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.auth.AuthError;
import com.taobao.top.android.auth.AuthException;
import com.taobao.top.android.auth.AuthorizeListener;

final class EmptyAuthorizeListener implements AuthorizeListener {
    EmptyAuthorizeListener(NoticeListJingPinTuiJianActivity activity) {
    }

    @Override
    public final void onAuthException(AuthException authException) {
    }

    @Override
    public final void onComplete(AccessToken accessToken) {
    }

    @Override
    public final void onError(AuthError authError) {
    }
}
