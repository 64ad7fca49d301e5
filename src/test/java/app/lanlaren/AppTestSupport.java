/*
 * Shared test helpers. They reset the RequestQueue singleton by reflection, start the main
 * activity with a fresh session, and open tab activities from the intents their tabs hold. They
 * also pump the main looper so that results posted by background network threads get delivered,
 * and they flatten the visible text of a view tree into one string for assertions.
 */
package app.lanlaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.net.http.RequestQueue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Starts the app as the launcher does and drives its main looper while the network works. */
final class AppTestSupport {
	/** Drops the request queue a previous test left, with its session. */
	static void resetRequestQueue() throws Exception {
		// The field is private and static, so it is reached by reflection. Nulling it makes the
		// next getInstance build a new queue around the session passed then.
		Field queue = RequestQueue.class.getDeclaredField("instance");
		queue.setAccessible(true);
		queue.set(null, null);
	}

	/** Starts the main screen with a fresh session: a previous test's one holds its context. */
	static TuiTuiMainActivity startMain() throws Exception {
		resetRequestQueue();
		// With the static nulled, getAppState in onCreate builds a new session.
		TuiTuiMainActivity.appState = null;
		return Robolectric.buildActivity(TuiTuiMainActivity.class).setup().get();
	}

	/** Opens the activity of the main screen's current tab from the tab's own intent. */
	static Activity openCurrentTab(TuiTuiMainActivity main) throws Exception {
		// The intent this tab was built with in addTab.
		Intent intent = shadowOf(shadowOf(main.tabHost).getCurrentTabSpec()).getContentAsIntent();
		return open(intent);
	}

	static Activity open(Intent intent) throws Exception {
		// asSubclass throws ClassCastException when the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static boolean waitUntil(BooleanSupplier done) throws Exception {
		// At most 300 rounds, each one an idle pass followed by a 20 ms sleep, or about six
		// seconds. It returns false on timeout rather than throwing, so the caller decides how to
		// fail.
		for (int i = 0; i < 300; i++) {
			// The idle pass runs first in each round, so runnables a worker thread has just posted
			// run before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** A finger down and up on the view, as its touch listener sees a tap. */
	static void tap(View view) {
		// Both events are at 0,0 at time 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitUntilIdle();
	}

	static void waitUntilIdle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown TextViews and Buttons, one a line, in layout order. */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// An invisible or gone view skips its whole subtree. Buttons are TextViews, so their
		// labels are included, while empty texts add no line.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}
}
