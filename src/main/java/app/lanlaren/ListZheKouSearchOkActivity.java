/*
 * Shows coupon product search results as a grid of item cards, fetching pages from a remote API
 * and broadcasting when new items arrive. onCreate reads the title, keyword and category from the
 * launching intent, sizes the columns from the screen width, builds them and calls fetchCoupons,
 * whose reply goes to apiListener. Queued HTTP replies reach onResponse, which feeds parseCoupons
 * and then posts a message to handler. parseCoupons appends to items, and showPage turns one page
 * slice of items into cards, using shownIds so that no item id gets a second card.
 */
package app.lanlaren;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.lanlaren.widget.FlowView;
import app.lanlaren.widget.FlowItem;
import app.lanlaren.widget.LazyScrollView;

import com.net.http.HttpTask;
import com.net.http.QueuedRequest;
import com.net.http.ResponseListener;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.TopApiListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ListZheKouSearchOkActivity extends Activity implements ItemFilter, ResponseListener
{
    /**
     * Number of grid columns. It sets how many column layouts initColumns creates, and it is the
     * divisor for columnWidth in onCreate and for the row number in showPage.
     */
    public int columnCount = 2;
    public int pageSize = 6;
    private LinearLayout columnContainer;
    public LazyScrollView scrollView;
    /**
     * Holds one vertical LinearLayout per column, in column order. showPage adds each card to the
     * entry chosen by its round-robin column index.
     */
    public ArrayList columns;
    public int selectedIndex = -1;
    private Button searchButton = null;
    private TextView titleView = null;
    private String title = "";
    private String searchTag = "";
    private String categoryId = "";
    /**
     * Parsed ProductItem results in arrival order. A card's index into this list is stored as its
     * buttons' tag and as the image view's id and position, and accepts looks items up by that
     * index.
     */
    ArrayList items = new ArrayList();
    public HashMap cache = new HashMap();
    /**
     * Keyed by item numIid. An entry means a card for that item already exists, so showPage skips
     * the item even if the same id appears again at another index.
     */
    public HashMap shownIds = new HashMap();
    public ProductImageLoader renderer = null;
    TextView statusView = null;
    private Display display;
    int columnWidth;
    int viewHeight;
    /**
     * pageNo is sent as page_no on each fetch. parseCoupons copies it into lastPageNo before it
     * parses a reply.
     */
    int pageNo;
    int lastPageNo;
    boolean loadRequested;
    /**
     * Sort choice. onCreate replaces 0 with 2. fetchCoupons maps 4, 3 and 1 to their own sort tags
     * and sends volume_desc for any other value.
     */
    public int sortMode = 0;
    RadioGroup sortGroup = null;
    /**
     * Set when a fetch starts. While it is true, fetchCoupons returns without sending. In this
     * file it is cleared only when building the request throws.
     */
    boolean loading = false;
    private TopAndroidClient client = null;
    private View.OnClickListener searchClickListener = new BackClickListener(this);
    View.OnClickListener buyClickListener = new BuyClickListener(this);
    View.OnClickListener couponClickListener = new NoOpClickListener(this);

    public Handler handler = new ResultHandler(this);
    private TopApiListener apiListener = new ApiResponseListener(this);
    private BroadcastReceiver updateReceiver = new UpdateListReceiver(this);

    // Sets up the scroll view and one vertical layout per column
    private void initColumns()
    {
        // setup runs before the scroll listener is attached. The scroll view must exist before
        // showPage calls requestLayout on it.
        this.scrollView = (LazyScrollView) findViewById(R.id.my_scrollview);
        this.scrollView.setup();
        this.scrollView.setScrollListener(new ListScrollListener(this));

        columnContainer = (LinearLayout) findViewById(R.id.column_container);
        columns = new ArrayList();
        for (int i = 0; i < columnCount; i++)
        {
            LinearLayout column = new LinearLayout(this);
            // Uses columnWidth, so onCreate must compute it before calling this method. Each
            // column is as wide as one item image.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(layout);
            columns.add(column);
            columnContainer.addView(column);
        }
    }

    // Adds the views of the items on the given page to the columns
    void showPage(int page, int pageSize)
    {
        try
        {
            if (statusView != null)
            {
                statusView.setText(R.string.loading_items);
            }
            try
            {
                // A negative page is treated as page 0. The slice runs from index page*pageSize to
                // (page+1)*pageSize-1 and is cut at the list size. For example, page 1 with
                // pageSize 6 on 8 items visits only indices 6 and 7.
                if (page < 0)
                {
                    page = 0;
                }
                int size = items.size();
                int column = 0;
                for (int index = page * pageSize; index < (page + 1) * pageSize && index < size; index++)
                {
                    ProductItem item = (ProductItem) items.get(index);
                    // Null entries and items whose numIid is already in shownIds are skipped, and
                    // they do not advance the column counter.
                    if (item != null && !shownIds.containsKey(item.numIid))
                    {
                        shownIds.put(item.numIid, "1");
                        int columnIndex;
                        // Assigns columns round-robin over the cards added in this call. With two
                        // columns the first new card goes to column 0, the next to 1, then back to
                        // 0. The counter restarts at 0 on every call.
                        if (column >= columnCount)
                        {
                            columnIndex = 0;
                        } else
                        {
                            columnIndex = column;
                        }
                        // The row comes from the absolute list index. With two columns, index 0
                        // gives row 0, index 1 gives 1, index 2 gives 1 and index 3 gives 2.
                        int row = (int) Math.ceil((double) index / columnCount);
                        column = columnIndex + 1;
                        try
                        {
                            // A failure while building one card is printed and only that card is
                            // lost. Its id is already in shownIds, so a later call will not retry
                            // it.
                            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.coupon_item, null);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(5, 5, 0, 5);
                            itemLayout.setLayoutParams(params);
                            Button discountButton = (Button) itemLayout.findViewById(R.id.price_button);
                            if (discountButton != null)
                            {
                                float couponPrice = AsyncImageLoader.parseFloat(item.couponPrice);
                                float price = AsyncImageLoader.parseFloat(item.price);
                                // Discount shown in tenths of the original price
                                if (price > 0.0F)
                                {
                                    // A coupon price of 45 against a price of 100 shows "4.5".
                                    // When the price is not above zero, the button keeps the text
                                    // from its layout.
                                    discountButton.setText(String.format("%.1f", Float.valueOf(couponPrice * 10.0F / price)));
                                }
                                // The list index in the tag lets the click listeners find the item
                                // again in items.
                                discountButton.setTag(Integer.valueOf(index));
                                discountButton.setOnClickListener(couponClickListener);
                            }
                            TextView couponPriceView = (TextView) itemLayout.findViewById(R.id.summary);
                            if (couponPriceView != null)
                            {
                                couponPriceView.setText(item.couponPrice);
                            }
                            TextView priceView = (TextView) itemLayout.findViewById(R.id.struck_price);
                            if (priceView != null)
                            {
                                priceView.setText(item.price);
                                // setFlags replaces all of the paint's flags with strike-through
                                // alone.
                                priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            Button titleButton = (Button) itemLayout.findViewById(R.id.title_button);
                            if (titleButton != null)
                            {
                                titleButton.setText(item.title);
                                titleButton.setTag(Integer.valueOf(index));
                                titleButton.setOnClickListener(buyClickListener);
                            }
                            FlowView flowView = (FlowView) itemLayout.findViewById(R.id.flow_image);
                            ViewGroup.LayoutParams layoutParams = flowView.getLayoutParams();
                            // Images start square, one column width on each side. A layout params
                            // object that the inflated layout already has is kept as it is.
                            int height = columnWidth;
                            if (layoutParams == null)
                            {
                                layoutParams = new ViewGroup.LayoutParams(columnWidth, height);
                            }
                            flowView.setLayoutParams(layoutParams);
                            // Makes this activity, as an ItemFilter, the image view's listener.
                            // Both position and the view id carry the list index, while
                            // setPosition gets the row.
                            flowView.listener = this;
                            flowView.position = index;
                            flowView.setPosition(row);
                            flowView.setId(index);
                            FlowItem imageInfo = new FlowItem();
                            imageInfo.setUrl(item.picUrl);
                            imageInfo.setIndex(columnWidth);
                            flowView.setInfo(imageInfo);
                            flowView.setTag(item.picUrl);
                            ((LinearLayout) columns.get(columnIndex)).addView(itemLayout);
                            flowView.dirty = true;
                            renderer.loadImage(item.picUrl, this, flowView);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Requested once after the whole slice, so the scroll view picks up the new column
                // heights.
                scrollView.requestLayout();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // The status switches to load_complete even when no card was added or some cards
            // failed.
            if (statusView != null)
            {
                statusView.setText(R.string.load_complete);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds and sends one coupon item search request for pageNo, using the current keyword,
     * category and sort.
     */
    final void fetchCoupons()
    {
        try
        {
            if (loading)
            {
                return;
            }
            loading = true;

            TopParameters parameter = new TopParameters();
            parameter.setMethod("taobao.taobaoke.items.coupon.get");

            parameter.addParam("nick", "example_nick");
            parameter.addParam("shop_type", "b");
            parameter.addParam("is_mobile", "true");
            parameter.addParam("format", "json");
            parameter.addParam("page_no", String.valueOf(pageNo));
            parameter.addFields("num_iid","title","nick","pic_url","price","click_url",
                    "commission","commission_rate","commission_num","commission_volume",
                    "shop_click_url","seller_credit_score","item_location","volume",
                    "coupon_price","coupon_rate","coupon_start_time","coupon_end_time","shop_type");
            // A null or empty keyword or category is left out of the request rather than sent
            // blank.
            if (searchTag != null && !searchTag.equals(""))
            {
                parameter.addParam("keyword", searchTag);
            }
            if (categoryId != null && !categoryId.equals(""))
            {
                parameter.addParam("cid", categoryId);
            }
            // Example: sortMode 3 sends price_asc, and sortMode 2 (the onCreate default) falls
            // through to volume_desc.
            String sortTag = "volume_desc";
            if (sortMode == 4)
            {
                sortTag = "credit_desc";
            } else if (sortMode == 3)
            {
                sortTag = "price_asc";
            } else if (sortMode == 1)
            {
                sortTag = "default";
            }
            parameter.addParam("sort", sortTag);

            // The reply goes to apiListener rather than being returned here.
            client.api(parameter, null, this.apiListener, false);

        } catch (Exception e)
        {
            // Clearing the flag on failure lets a later call try again.
            loading = false;
            e.printStackTrace();
        }
    }

    /**
     * Parses a coupon search reply, appends each parsed item to items and returns how many were
     * added. It returns 0 for a null or malformed reply and for any exception.
     */
    public final int parseCoupons(JSONObject jsonData)
    {
        int count = 0;
        try
        {
            // Recorded before any check, so even an empty or failed reply marks pageNo as the last
            // page handled.
            lastPageNo = pageNo;
            if (jsonData == null)
                return 0;
            // The reply is unwrapped through two nested objects and then an array. A missing or
            // empty level returns 0.
            JSONObject respRoot = AsyncImageLoader.optJSONObject(jsonData, "taobaoke_items_coupon_get_response");
            if ((respRoot == null) || (respRoot.length() <= 0))
                return 0;

            JSONObject resultList = AsyncImageLoader.optJSONObject(respRoot, "taobaoke_items");
            if ((resultList == null) || (resultList.length() <= 0))
                return 0;

            JSONArray dataList = AsyncImageLoader.optJSONArray(resultList, "taobaoke_item");
            if (dataList != null)
            {
                int index = 0;
                while (index < dataList.length())
                {
                    JSONObject val = (JSONObject) dataList.get(index);
                    ProductItem item = AsyncImageLoader.parseItem(val);
                    // Entries that parseItem rejects are dropped and not counted.
                    if (item != null)
                    {
                        items.add(item);
                        count++;
                    }
                    index++;
                }
            }

            // Tests the whole list, not this reply's count, so a reply that adds nothing still
            // broadcasts once earlier pages have loaded items. The update_listview action matches
            // the filter registered in onCreate, so updateReceiver receives it.
            if (items.size() > 0)
            {
                Intent intent = new Intent();
                intent.setAction("app.lanlaren.update_listview");
                intent.putExtra("pushmsgid", 0);
                intent.putExtra("update_type", 2);
                sendBroadcast(intent);
            }

            return count;
        } catch (Exception e)
        {
            return 0;
        }
    }

    // Opens the detail page of the selected item
    @Override
    public final boolean accepts(int itemIndex)
    {
        // Always returns true. A negative index does nothing, and an index past the end throws
        // inside the try and is only printed.
        try
        {
            if ((itemIndex < 0) || (items == null))
                return true;

            ProductItem item = (ProductItem) items.get(itemIndex);
            if (item != null)
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                String title = item.title;
                bundle.putString("url", item.clickUrl);
                bundle.putString("title", title);
                bundle.putBoolean("is_save", true);

                // Besides the url and title, the detail page receives the item object itself,
                // which is why ProductItem must be Serializable.
                bundle.putSerializable("itemproduct", item);

                intent.putExtras(bundle);
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Handles queued HTTP replies. Only job type 4 with the tag action_brand_searchtag is
     * processed: its body is parsed as JSON and passed to parseCoupons. Returns false when the
     * task or its job is null, and true otherwise, including after an exception.
     */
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
                String tag = (String) result;
                if (tag != null)
                {
                    getResources().getString(R.string.msg_param_error);
                    if (tag.compareTo("action_brand_searchtag") == 0)
                    {
                        int resCount = 0;
                        String errMsg = getResources().getString(R.string.msg_param_error);
                        try
                        {
                            if ((task.getResponseData() != null) && (task.getResponseData().length > 0))
                            {
                                String respText = new String(task.getResponseData());
                                JSONTokener jsonParser = new JSONTokener(respText);
                                JSONObject jsonData = new JSONObject(jsonParser);
                                resCount = parseCoupons(jsonData);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // parseCoupons never returns a negative count, so a message is posted
                        // after each such reply, even an empty or unparsable one. Message 4136
                        // carries the added count in arg2, the msg_param_error text in obj and 0
                        // in arg1.
                        if ((resCount >= 0) && (handler != null))
                        {
                            Message status = new Message();
                            status.what = 4136;
                            status.obj = errMsg;
                            status.arg1 = 0;
                            status.arg2 = resCount;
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

    public final void showToast(int resId)
    {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhekou_search_ok);

        // Registered before the first fetch, whose results are announced with the update_listview
        // action. onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.lanlaren.update_listview");
        filter.addAction("app.lanlaren.phone_statechange");
        registerReceiver(updateReceiver, filter);

        // The API client is taken from the running TuiTuiMainActivity instance rather than created
        // here.
        client = TuiTuiMainActivity.getInstance().getTopClient();

        selectedIndex = -1;
        loadRequested = false;
        pageNo = 1;
        lastPageNo = 0;
        // Missing extras leave bundle null. The resulting exception is printed, and the title,
        // keyword and category keep their empty defaults. A bundle that lacks a key yields null
        // for that field, which fetchCoupons treats like an empty value.
        try
        {
            Bundle bundle = this.getIntent().getExtras();
            bundle.getString("from");
            title = bundle.getString("title");
            searchTag = bundle.getString("searchtag");
            categoryId = bundle.getString("cid");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        searchButton = (Button) findViewById(R.id.btn_refresh);
        searchButton.setOnClickListener(searchClickListener);
        titleView = (TextView) findViewById(R.id.text_brand_title);
        titleView.setText(title);

        statusView = (TextView) findViewById(R.id.layout_msg_view);

        display = getWindowManager().getDefaultDisplay();
        // Leaves 5 pixels per column plus two more as spacing. For example, a 480-pixel-wide
        // screen with two columns gives (480 - 20) / 2 = 230.
        columnWidth = (display.getWidth() - (columnCount + 2) * 5) / columnCount;

        // The image loader decodes at column width with its cache off. It must exist before
        // showPage asks it for images.
        renderer = new ProductImageLoader(this);
        renderer.sampleSize = columnWidth;
        renderer.cacheEnabled = false;
        initColumns();

        sortGroup = (RadioGroup) findViewById(R.id.layout_sort);
        // Starting from the field's initial 0, this selects mode 2, which checks btn_rengi and
        // sends volume_desc.
        if (sortMode == 0)
            sortMode = 2;
        if (sortMode == 4)
        {
            sortGroup.check(R.id.btn_zuixing);
        } else if (sortMode == 3)
        {
            sortGroup.check(R.id.btn_xiaoliang);
        } else if (sortMode == 1)
        {
            sortGroup.check(R.id.btn_zonghe);
        } else
        {
            sortGroup.check(R.id.btn_rengi);
        }
        // Attached after the initial check, so setting the default does not fire the listener.
        sortGroup.setOnCheckedChangeListener(new FilterCheckedListener(this));

        statusView.setText(R.string.msg_waiting_next);

        // Fetched last, once the columns, renderer and status view exist.
        fetchCoupons();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // A failure to unregister is ignored so that the image loader is still shut down.
        try
        {
            unregisterReceiver(updateReceiver);
        } catch (Exception e)
        {
        }

        try
        {
            if (renderer != null)
            {
                // Pending loads are cancelled and the cache cleared before the reference is
                // dropped.
                renderer.cancelLoading();
                renderer.clearCache();
                renderer = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Handle the KeyEvent
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed on press, so the platform's default back handling does not run.
        // onKeyUp finishes the activity when the key is released.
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
}
