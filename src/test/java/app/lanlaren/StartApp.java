/*
 * Saves a PNG of each tab and prints its texts. For each tab it waits until no shown text contains
 * the string in the first wait, sleeps 500 ms, then calls waitUntil with a condition that is
 * always true, which returns once it has checked. The native graphics mode makes draw produce real
 * pixels; at w360dp-h640dp-xhdpi, twice mdpi, the decor view measures 720 × 1280 px. The relative
 * target/ path must exist under the working directory, or FileOutputStream throws.
 */
package app.lanlaren;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/**
 * The start command (see README): starts the stand-in shop server and the app's launcher under
 * Robolectric, opens each of the four tabs, prints what it shows and writes target/tab-N.png.
 * Left out of the test run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		ShopServer server = new ShopServer();
		server.start();
		try {
			TuiTuiMainActivity main = AppTestSupport.startMain();
			Button[] tabs = {main.sheQuTab, main.zhaoPengYouTab, main.zheKouTab, main.centerTab};
			for (int i = 0; i < tabs.length; i++) {
				tabs[i].performClick();
				Activity tab = AppTestSupport.openCurrentTab(main);
				AppTestSupport.waitUntil(() -> false == AppTestSupport.texts(tab.getWindow().getDecorView()).contains("正在加载"));
				Thread.sleep(500);
				AppTestSupport.waitUntil(() -> true);
				View root = tab.getWindow().getDecorView();
				System.out.println("===== " + tabs[i].getText() + " (" + main.tabHost.getCurrentTabTag() + ")");
				System.out.print(AppTestSupport.texts(root));
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new android.graphics.Canvas(bitmap));
				// The index is 0-based, so the files are numbered 1 to 4 in tab order.
				try (FileOutputStream out = new FileOutputStream("target/tab-" + (i + 1) + ".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
		} finally {
			server.stop();
		}
	}
}
