/* Stand-in for the TOP open-platform Android SDK (not served by any registry here); sign-in is not rebuilt. */
package com.taobao.top.android.auth;

public class AuthError {
}
