/*
 * Shows a list of recommended apps read from a stored config string, and handles a queued HTTP
 * reply that fills a separate list of tribe entries. onCreate records the screen size in
 * ApiConfig, wires the buttons and fills appList through loadAppsFromCache before handing the list
 * to the adapter. onResponse accepts job type 4 tagged GETUSERNEARBY, parses tribes when the
 * status code is 200 and then posts message 4115 to handler. Pressing back is swallowed on key
 * down, and the activity finishes on key up.
 */
package app.lanlaren;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.a.http.ApiConfig;
import com.app.prefs.AppPrefs;
import com.net.http.HttpTask;
import com.net.http.QueuedRequest;
import com.net.http.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NoticeListAppTuiJianActivity extends ListActivity implements ResponseListener
{
    public static int activeCount = 0;
    static int loadFlags = 0;
    private ListView listView = null;
    private TuiItemAdapter adapter = null;
    List appList = null;
    int selectedIndex = -1;
    private boolean busy = false;
    public boolean refreshing = false;
    private Button refreshButton = null;
    private Button moreButton = null;
    private AlertDialog dialog = null;
    ProgressBar progressBar = null;
    /**
     * Tribe entries from every accepted reply. It is only appended to in this file, so repeated
     * replies accumulate here.
     */
    ArrayList tribeList = new ArrayList();
    private View.OnClickListener refreshListener = new ActivityFinishListener(this);
    private View.OnClickListener moreListener = new NoOpClickListener(this);
    private Handler handler = new ActivityMessageHandler(this);
    private BroadcastReceiver receiver = new ListUpdateReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display display = getWindowManager().getDefaultDisplay();
        // Screen width and height go into shared static ApiConfig fields. The window turns
        // fullscreen when the height is below sizeLarge.
        ApiConfig.sizeSmall = display.getWidth();
        ApiConfig.sizeMedium = display.getHeight();
        if (ApiConfig.sizeMedium < ApiConfig.sizeLarge)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_app_tuijian);

        busy = false;
        refreshing = false;

        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(refreshListener);
        moreButton = (Button) findViewById(R.id.btn_search);
        moreButton.setOnClickListener(moreListener);
        // The second button starts disabled.
        moreButton.setEnabled(false);

        listView = (ListView) findViewById(android.R.id.list);
        appList = new ArrayList();

        // Runs before the adapter is created, so the adapter starts with the stored entries.
        loadAppsFromCache();

        adapter = new TuiItemAdapter(this, appList);
        setListAdapter(adapter);

        listView.setOnItemClickListener(new AppItemClickListener(this));

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try
        {
            unregisterReceiver(receiver);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Failures here are printed and do not stop onDestroy.
        try
        {
            if (adapter != null)
                adapter.clear();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Handle the KeyEvent
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                finish();
                return false;
            }
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    // Fills the list from the stored recommendation config
    private void loadAppsFromCache()
    {
        try
        {
            // Any failure while reading or parsing stops the loop and is printed. Entries added
            // before the failure stay in appList.
            String text = AppPrefs.getConfig(TuiTuiMainActivity.getInstance(), "app_tuijian");
            JSONTokener jsonParser = new JSONTokener(text);
            JSONObject jsonData = new JSONObject(jsonParser);
            JSONArray dataList = AsyncImageLoader.optJSONArray(jsonData, "tuijian_list");
            if ((dataList == null) || (dataList.length() <= 0))
                return;

            for (int index = 0; index < dataList.length(); index++)
            {
                JSONObject item = (JSONObject) dataList.get(index);
                AppItem product = new AppItem();
                String name = AsyncImageLoader.optString(item, "app_name");
                // Only non-null values overwrite the new AppItem, so a missing key keeps that
                // field's default.
                if (name != null)
                    product.name = name;
                String icon = AsyncImageLoader.optString(item, "app_icon");
                if (icon != null)
                    product.icon = icon;
                String url = AsyncImageLoader.optString(item, "app_url");
                if (url != null)
                    product.url = url;
                String description = AsyncImageLoader.optString(item, "app_jianjie");
                if (description != null)
                    product.description = description;
                appList.add(product);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends each tribe_list entry that parseShop accepts with a positive id. Returns true once
     * parsing finishes, and false for null input or an exception.
     */
    private boolean parseTribes(JSONObject jsonData)
    {
        if (jsonData == null)
            return false;
        try
        {
            JSONArray respItems = AsyncImageLoader.optJSONArray(jsonData, "tribe_list");
            if (respItems != null)
            {
                int index = 0;
                while (index < respItems.length())
                {
                    JSONObject item = (JSONObject) respItems.get(index);
                    AppItem product = AsyncImageLoader.parseShop(item);
                    if ((product != null) && (product.id > 0))
                        tribeList.add(product);
                    index++;
                }
            }
            if (tribeList.size() > 0)
            {
                // Sends the list update whenever the list holds anything, including entries from
                // earlier replies.
                TuiTuiMainActivity.getInstance().sendListUpdate(0, 2);
            }
            return true;
        } catch (Exception e)
        {
        }
        return false;
    }

    public final void showToast(int resId)
    {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final boolean onResponse(HttpTask task, Object result)
    {
        boolean finish = true;
        try
        {
            if (task == null)
                return false;

            QueuedRequest job = task.getJob();
            if (job == null)
                return false;

            if (job.type == 4)
            {
                int statusCode = 0;
                String tag = (String) result;
                if (tag != null)
                {
                    getResources().getString(R.string.msg_param_error);
                    if (tag.compareTo("GETUSERNEARBY") == 0)
                    {
                        String errMsg = getResources().getString(R.string.msg_param_error);
                        try
                        {
                            if ((task.getResponseData() != null) && (task.getResponseData().length > 0))
                            {
                                String respText = new String(task.getResponseData());
                                JSONTokener jsonParser = new JSONTokener(respText);
                                JSONObject jsonData = new JSONObject(jsonParser);
                                // A missing statuscode key throws, leaving statusCode at 0. Only
                                // 200 leads to parseTribes.
                                String status = jsonData.getString("statuscode");
                                statusCode = AsyncImageLoader.parseInt(status);
                                if (statusCode == 200)
                                {
                                    parseTribes(jsonData);
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Posted after every matching reply. arg1 carries statusCode, which is 0
                        // when the body was empty or parsing failed before the status was read.
                        if (handler != null)
                        {
                            Message status = new Message();
                            status.what = 4115;
                            status.obj = errMsg;
                            status.arg1 = statusCode;
                            handler.sendMessage(status);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
        }
        return finish;
    }
}
