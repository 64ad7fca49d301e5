/*
 * Starts the main activity and checks that the tab tagged "tab_shequ" is shown first with its
 * button selected. Then it reads every activity declared in the manifest and opens each one with
 * the extras any screen might need (a url for a bundled resource, a title and a video url),
 * asserting that its content view has children. The main activity is reused rather than opened a
 * second time.
 */
package app.lanlaren;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void theAppStartsAndEveryActivityOfTheManifestOpensWithItsLayout() throws Exception {
		TuiTuiMainActivity main = AppTestSupport.startMain();
		assertEquals("tab_shequ", main.tabHost.getCurrentTabTag());
		assertTrue(main.sheQuTab.isSelected());

		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("app.lanlaren", PackageManager.GET_ACTIVITIES).activities;
		// Adding or removing an activity in the manifest changes this count.
		assertEquals(11, activities.length);
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName("app.lanlaren", info.name);
			intent.putExtra("url", "res:///about.html").putExtra("title", "t").putExtra("video_url", "http://v.example/a.mp4");
			Activity activity = info.name.endsWith("TuiTuiMainActivity") ? main : AppTestSupport.open(intent);
			View content = activity.findViewById(android.R.id.content);
			assertTrue(info.name, ((android.view.ViewGroup) content).getChildCount() > 0);
		}
	}
}
