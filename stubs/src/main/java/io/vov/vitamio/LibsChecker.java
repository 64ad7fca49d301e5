/* Stand-in for the Vitamio player library (not served by any registry here): the native libraries are always there. */
package io.vov.vitamio;

import android.app.Activity;

public final class LibsChecker {
	/**
	 * Vitamio checks here that its native libraries are in place, and if they are not it starts
	 * its own setup activity and returns false; this stub never checks and always returns true.
	 */
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
