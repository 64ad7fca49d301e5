package app.lanlaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.lanlaren.widget.FlowView;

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
		assertTrue(main.zheKouTab.isSelected());

		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("app.lanlaren", PackageManager.GET_ACTIVITIES).activities;
		assertEquals(11, activities.length);
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName("app.lanlaren", info.name);
			intent.putExtra("url", "res:///about.html").putExtra("title", "t").putExtra("video_url", "http://v.example/a.mp4");
			Activity activity = info.name.endsWith("TuiTuiMainActivity") ? main : AppTestSupport.open(intent);
			View content = activity.findViewById(android.R.id.content);
			assertTrue(info.name, ((android.view.ViewGroup) content).getChildCount() > 0);
		}
	}

	@Test
	public void pinnedNumericIdsResolveToTheViewsAndStringsTheCodeExpects() throws Exception {
		Activity about = AppTestSupport.open(new Intent().setClassName("app.lanlaren", "app.lanlaren.AppAboutActivity"));
		assertTrue(about.findViewById(0x7f0b0001) instanceof Button);
		assertEquals(about.getString(0x7f090000) + "-1.51", ((TextView) about.findViewById(0x7f0b0005)).getText().toString());
		assertTrue(about.findViewById(0x7f0b0006) instanceof Button);
		assertTrue(about.findViewById(0x7f0b0007) instanceof Button);

		for (int layout : new int[] {0x7f030018, 0x7f030016}) {
			View card = about.getLayoutInflater().inflate(layout, null);
			assertTrue(card.findViewById(0x7f0b0054) instanceof FlowView);
			assertTrue(card.findViewById(0x7f0b0055) instanceof Button);
			assertTrue(card.findViewById(0x7f0b0056) instanceof TextView);
			assertTrue(card.findViewById(0x7f0b0058) instanceof Button);
			assertEquals(2, ((android.view.ViewGroup) card).getChildCount());
		}
		assertTrue(about.getLayoutInflater().inflate(0x7f030016, null).findViewById(0x7f0b0057) instanceof TextView);
		assertTrue(about.getLayoutInflater().inflate(0x7f030018, null).findViewById(0x7f0b0059) instanceof Button);
		assertEquals(R.string.load_complete, 0x7f09013f);
		assertEquals(R.string.tui_xiu_load_loading, 0x7f090140);
		assertEquals(R.string.tui_xiu_load_nomore, 0x7f090141);
		assertEquals(R.string.loading_items, 0x7f090143);
		assertNotNull(about.getDrawable(0x7f02004b));
	}
}
