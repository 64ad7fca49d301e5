/*
 * Hosts the four tab activities in a TabHost switched by custom buttons, and owns the app-wide
 * statics that other screens read: the session, the product DAO and the instance itself. It
 * registers a receiver for the service broadcasts and, once set up, queues a version check. The
 * reply's status can reach MainMessageHandler as message 4097 and show a dialog. Back is swallowed
 * on key down and answered on key up with an exit confirmation. exitApp cancels queued requests
 * and closes the DAO.
 */
package app.lanlaren;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TabHost;

import com.a.http.ApiConfig;
import com.app.prefs.AppPrefs;
import com.net.http.HttpRequest;
import com.net.http.HttpTask;
import com.net.http.QueuedRequest;
import com.net.http.RequestQueue;
import com.net.http.ResponseListener;
import com.taobao.top.android.TopAndroidClient;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 主界面：视频购物、精品推荐、品牌折扣与设置中心四个标签页。
 */
public class TuiTuiMainActivity extends TabActivity implements ResponseListener {
	public static final int TAB_SHEQU = 0;
	public static final int TAB_ZHAOPENGYOU = 1;
	public static final int TAB_ZHEKOU = 2;
	public static final int TAB_CENTER = 3;

	/**
	 * Built lazily by getAppState and static so that listeners reach it without a reference. Tests
	 * reset it to null to get a fresh session.
	 */
	public static UserSession appState = null;
	public static ProductDao productDao = null;
	public static int lastTab = TAB_SHEQU;
	public static boolean tabLocked = false;
	/**
	 * Set only in onCreate, so getInstance returns null until the main screen has been created.
	 */
	private static TuiTuiMainActivity instance = null;

	TabHost tabHost;
	Button zhaoPengYouTab;
	Button zheKouTab;
	Button sheQuTab;
	Button centerTab;
	/**
	 * Starts empty and is replaced only by a non-null url from a status reply. MainMessageHandler
	 * opens it when a 208 dialog is dismissed.
	 */
	String redirectUrl = "";
	/**
	 * Copied from the appstatus extra of a servicestatus broadcast by the receiver.
	 */
	int syncEnabled = 0;
	boolean exitRequested = false;
	private TopAndroidClient topClient = new TopAndroidClient();
	private MainMessageHandler handler;
	private MainDataUpdateReceiver dataReceiver = new MainDataUpdateReceiver(this);

	public static TuiTuiMainActivity getInstance() {
		return instance;
	}

	public static UserSession getAppState(Context context) {
		// The session is built from the application context, which outlives this activity, and is
		// trimmed once. Later calls return the same session whatever context is passed.
		if (appState == null) {
			appState = new UserSession(context.getApplicationContext());
			appState.trimCacheIfFull();
		}
		return appState;
	}

	public final TopAndroidClient getTopClient() {
		return topClient;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These steps run before any tab is added, so each tab activity already finds instance,
		// appState and productDao set.
		instance = this;
		getAppState(this);
		// open() returns the DAO itself. Each onCreate replaces the static with a newly opened
		// one.
		productDao = new ProductDao(getApplicationContext()).open();
		handler = new MainMessageHandler(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		IntentFilter filter = new IntentFilter();
		filter.addAction("app.lanlaren.dataupdate_from_service");
		filter.addAction("app.lanlaren.msgupdate_from_service");
		filter.addAction("app.lanlaren.servicestatus_from_service");
		// Unregistered again in onDestroy.
		registerReceiver(dataReceiver, filter);

		tabHost = getTabHost();
		// These tags are the ones setCurrentTabByTag and the tests look up, and each tag also
		// serves as its tab's indicator text.
		addTab("tab_shequ", NoticeListVideoActivity.class);
		addTab("tab_zhaopengyou", NoticeListJingPinTuiJianActivity.class);
		addTab("tab_zhekou", NoticeListPinPaiZheKou.class);
		addTab("tab_center", SpaceSystemActivity.class);
		tabHost.setOnTabChangedListener(new TabChangeListener(this));

		zhaoPengYouTab = (Button) findViewById(R.id.btn_tab_zhaopengyou);
		zheKouTab = (Button) findViewById(R.id.btn_tab_zhekou);
		sheQuTab = (Button) findViewById(R.id.btn_tab_shequ);
		centerTab = (Button) findViewById(R.id.btn_tab_center);
		// 每个监听器选中的是它所在的按钮
		sheQuTab.setOnClickListener(new MainTabShequListener(this));
		zhaoPengYouTab.setOnClickListener(new MainTabZhaopengyouListener(this));
		zheKouTab.setOnClickListener(new MainTabZhekouListener(this));
		centerTab.setOnClickListener(new MainTabCenterListener(this));
		// The start tab is shown by tag, and lastTab and the button's selected state are set by
		// hand to match it.
		lastTab = TAB_SHEQU;
		tabHost.setCurrentTabByTag("tab_shequ");
		sheQuTab.setSelected(true);

		checkVersion();
	}

	private void addTab(String tag, Class activityClass) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, activityClass)));
	}

	private void checkVersion() {
		try {
			HttpRequest request = new HttpRequest(ApiConfig.versionCheckUrl, "GET", null, null);
			// Runs after the session exists, since the queue is obtained with appState. The reply
			// arrives in onResponse.
			RequestQueue.getInstance(appState).addCommonRequest(new QueuedRequest(request, this, "action_check_version", 4));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onResponse(HttpTask task, Object state) {
		try {
			byte[] data = task.getResponseData();
			if (data == null || data.length <= 0)
				return false;
			JSONObject json = new JSONObject(new JSONTokener(new String(data, "UTF-8")));
			// Both recommendation settings are saved whenever present, whatever the status code
			// is.
			String isTuijian = AsyncImageLoader.optString(json, "app_is_tuijian");
			if (isTuijian != null)
				AppPrefs.setConfigString(this, "app_is_tuijian", isTuijian);
			String tuijian = AsyncImageLoader.optString(json, "app_tuijian");
			if (tuijian != null)
				AppPrefs.setConfigString(this, "app_tuijian", tuijian);
			int status = AsyncImageLoader.parseInt(AsyncImageLoader.optString(json, "statuscode"));
			// Only the three ApiConfig codes lead to a dialog. Any other status code is ignored
			// after the settings are saved.
			if (status == ApiConfig.statusCode207 || status == ApiConfig.statusCode208 || status == ApiConfig.statusCode211) {
				String url = AsyncImageLoader.optString(json, "url");
				// A reply without url keeps the earlier redirectUrl.
				if (url != null)
					redirectUrl = url;
				Message msg = new Message();
				msg.what = 4097;
				msg.arg1 = status;
				// obj is null when the reply has no message.
				msg.obj = AsyncImageLoader.optString(json, "message");
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public final void openUrl(String url) {
		try {
			// A URL no activity can handle throws ActivityNotFoundException, which is only logged.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void callPhone(String number) {
		try {
			// ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void sendListUpdate(int pushmsgid, int type) {
		// UpdateListReceiver redisplays its page only when update_type is 2.
		Intent intent = new Intent("app.lanlaren.update_listview");
		intent.putExtra("pushmsgid", pushmsgid);
		intent.putExtra("update_type", type);
		sendBroadcast(intent);
	}

	public final void sendDataUpdate() {
		sendBroadcast(new Intent("app.lanlaren.update_userinfo"));
		sendBroadcast(new Intent("app.lanlaren.webview_refresh"));
	}

	public final void exitApp() {
		// The order is cancel, close, finish. productDao stays non-null but closed, so a later
		// insert returns -1.
		RequestQueue.getInstance(appState).cancelAll();
		productDao.close();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// As the tests show, the positive button leaves the app, and the negative one only
			// closes the dialog.
			new AlertDialog.Builder(this).setTitle(R.string.app_exit_title).setMessage(R.string.app_exit_confirm)
					.setPositiveButton(R.string.app_exit_force, new RefreshClickListener(this))
					.setNegativeButton(R.string.app_exit_back, new CancelClickListener(this)).show();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws if the receiver is not registered, so that case is only
			// logged.
			unregisterReceiver(dataReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
