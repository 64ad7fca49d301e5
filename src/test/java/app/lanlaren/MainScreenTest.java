/*
 * Starts the main screen under Robolectric with a fresh session. It checks the tab buttons, the
 * back-key exit dialog, the reactions to the three service broadcasts and the dialogs
 * MainMessageHandler shows for server status codes.
 */
package app.lanlaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;

import com.app.prefs.AppPrefs;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private TuiTuiMainActivity main;

	@Before
	public void start() throws Exception {
		main = AppTestSupport.startMain();
	}

	@Test
	public void eachTabButtonShowsItsTabAndMarksItselfSelected() {
		// Each button is paired with the tag it must show. sheQu comes last, so the later check
		// starts on the tab already shown.
		Object[][] tabs = {{main.zhaoPengYouTab, "tab_zhaopengyou"}, {main.zheKouTab, "tab_zhekou"},
				{main.centerTab, "tab_center"}, {main.sheQuTab, "tab_shequ"}};
		for (Object[] tab : tabs) {
			android.widget.Button button = (android.widget.Button) tab[0];
			button.performClick();
			assertEquals(tab[1], main.tabHost.getCurrentTabTag());
			for (android.widget.Button other : new android.widget.Button[] {main.zhaoPengYouTab, main.zheKouTab, main.sheQuTab, main.centerTab})
				assertEquals(other == button, other.isSelected());
		}
		// Clearing the flag by hand makes a no-op visible, because a listener that ran would set
		// it again.
		main.sheQuTab.setSelected(false);
		main.sheQuTab.performClick();
		assertFalse("a second tap on the shown tab changes nothing", main.sheQuTab.isSelected());
	}

	@Test
	public void backAsksToLeaveAndOnlyLeaveEndsTheApp() {
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.waitUntilIdle();
		assertFalse(main.isFinishing());
		// The DAO is still open, so the insert returns a positive row id.
		assertTrue(TuiTuiMainActivity.productDao.insertProduct(new ProductItem()) > 0);

		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The positive button runs the exit path, which sets exitRequested, finishes the activity
		// and closes the DAO.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitUntilIdle();
		assertTrue(main.exitRequested);
		assertTrue(main.isFinishing());
		assertEquals("the DAO is closed", -1, TuiTuiMainActivity.productDao.insertProduct(new ProductItem()));
	}

	@Test
	public void serviceBroadcastsRefreshListsUpdateThePositionAndSyncState() {
		// The receiver relays this broadcast as update_listview with the same pushmsgid and
		// update_type. The relayed broadcast is the last one the application recorded.
		main.sendBroadcast(new Intent("app.lanlaren.msgupdate_from_service").putExtra("pushmsgid", 7).putExtra("update_type", 2));
		AppTestSupport.waitUntilIdle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent update = sent.get(sent.size() - 1);
		assertEquals("app.lanlaren.update_listview", update.getAction());
		assertEquals(7, update.getIntExtra("pushmsgid", 0));
		assertEquals(2, update.getIntExtra("update_type", 0));

		// The first fix (accuracy 50) is accepted and also saved to DISCURRENTLON. Accuracy 80 is
		// larger and is refused, and 20 is smaller, so it replaces lat, lon and accuracy.
		sendPosition("50", "120.1", "30.2");
		assertEquals("120.1", TuiTuiMainActivity.appState.currentLon);
		assertEquals("120.1", AppPrefs.getConfig(main, "DISCURRENTLON"));
		sendPosition("80", "121.5", "31.5");
		assertEquals("a worse fix is kept out", "120.1", TuiTuiMainActivity.appState.currentLon);
		sendPosition("20", "121.5", "31.5");
		assertEquals("31.5", TuiTuiMainActivity.appState.currentLat);
		assertEquals("20", TuiTuiMainActivity.appState.currentAcy);

		// The appstatus extra is copied straight into syncEnabled.
		main.sendBroadcast(new Intent("app.lanlaren.servicestatus_from_service").putExtra("appstatus", 2));
		AppTestSupport.waitUntilIdle();
		assertEquals(2, main.syncEnabled);
	}

	private void sendPosition(String accuracy, String lon, String lat) {
		// dataupdatetype 1 marks a position update, with every value passed as a string.
		main.sendBroadcast(new Intent("app.lanlaren.dataupdate_from_service").putExtra("dataupdatetype", 1)
				.putExtra("DISCURRENTACY", accuracy).putExtra("DISCURRENTLON", lon).putExtra("DISCURRENTLAT", lat));
		AppTestSupport.waitUntilIdle();
	}

	@Test
	public void serverStatusShowsTheUpdateOrTheExitDialog() {
		// The handler is built directly and called synchronously, so the messages bypass the
		// looper.
		MainMessageHandler handler = new MainMessageHandler(main);
		// Set by hand because no version reply has run.
		main.redirectUrl = "http://m.shop.example/new";
		// 211 shows the update dialog, and its negative button leaves the app running.
		handler.handleMessage(status(211, "请更新"));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.app_update_title), shadowOf(update).getTitle().toString());
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.waitUntilIdle();
		assertFalse(main.isFinishing());

		handler.handleMessage(status(207, ""));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.login_too_frequent), shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.waitUntilIdle();
		assertFalse("back on a 207 only closes the dialog", main.isFinishing());

		// On 208 the negative button opens redirectUrl and finishes the activity.
		handler.handleMessage(status(208, "服务已停止"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.waitUntilIdle();
		assertEquals("http://m.shop.example/new", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
	}

	/**
	 * Builds the same message onResponse sends: what 4097, arg1 the status code, obj the text.
	 */
	private static Message status(int code, String text) {
		Message msg = new Message();
		msg.what = 4097;
		msg.arg1 = code;
		msg.obj = text;
		return msg;
	}
}
