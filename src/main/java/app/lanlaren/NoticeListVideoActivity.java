/*
 * Shows video products in a column waterfall and fills it from the shared productDao, using data
 * source 2, and from two remote calls. loadItems reads 40 stored rows per page into items and
 * broadcasts update_listview when it added any; showPage then lays the items of one page into the
 * columns. When the store runs short, requestCategoryPage queues an HTTP GET whose reply reaches
 * onResponse, is stored by storeConvertedItems and reported as message 4137 to messageHandler.
 * requestItemConvert sends unclaimed ids to the taobao.taobaoke.widget.items.convert call, and
 * parseConvertResponse marks the returned rows claimed and may call loadItems again. The flags
 * isRequesting and isFetching let only one of each call be sent at a time.
 */
package app.lanlaren;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;
import android.widget.Toast;

import app.lanlaren.widget.FlowItem;
import app.lanlaren.widget.FlowView;
import app.lanlaren.widget.LazyScrollView;

import com.a.http.ApiConfig;
import com.net.http.HttpRequest;
import com.net.http.HttpTask;
import com.net.http.QueuedRequest;
import com.net.http.RequestQueue;
import com.net.http.ResponseListener;
import com.app.prefs.AppPrefs;

import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.TopApiListener;
import com.taobao.top.android.auth.AuthActivity;
import com.taobao.top.android.auth.AuthorizeListener;

import io.vov.vitamio.VideoViewPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NoticeListVideoActivity extends AuthActivity implements ItemFilter, ResponseListener{
	
	public int columnCount = 2;
	public int itemsPerPage = 6;
	public int currentPage = 0;
	
	/**
	 * One-based page of stored rows that loadItems reads; resetList and an initializing load set
	 * it back to 1.
	 */
	int pageNo;
	int viewHeight;
	int loadedPage;
	
	boolean loading;	
	public boolean isRefreshing;
	
	int columnWidth;
	private Display display;
	
	/**
	 * One vertical LinearLayout per column, built by initColumns and indexed by showPage.
	 */
	public ArrayList columnLayouts;
	public LazyScrollView lazyScrollView;
	private LinearLayout columnContainer;
	
	private Button categoryButton = null;
	TextView categoryTitle = null;
	private String categoryName = "";
	/**
	 * Items in load order. Their index is used as the tag of an item's buttons and as its FlowView
	 * id and position, and accepts looks items up by it.
	 */
	ArrayList items = new ArrayList();
	/**
	 * numIids already in items, so a row read again on a later page is not added twice.
	 */
	private HashMap seenIds = new HashMap();
	/**
	 * numIids already placed in a column, so showPage can run again for the same page without
	 * duplicating views.
	 */
	HashMap renderedIds = new HashMap();
	public ProductImageLoader videoLoader = null;
	TextView statusText = null;
	private int sortType = 0;
	private TopAndroidClient topClient = null;
	/**
	 * True from the moment a convert call is sent. While it is set, requestItemConvert returns at
	 * once.
	 */
	boolean isFetching = false; 
	/**
	 * The two arguments of the last requestItemConvert, kept for parseConvertResponse to use when
	 * it calls loadItems.
	 */
	private boolean pendingRefresh = false;
	private boolean pendingLoadMore = false;
	int categoryId = 0;
	int requestCategoryId = 0;
	/**
	 * True while a category page request is queued; onResponse clears it on a reply and
	 * requestCategoryPage clears it on a failure to queue.
	 */
	private boolean isRequesting = false;
	int requestPage = 0;
	/**
	 * requestPage is the page number sent; confirmedPage moves up to it only when a reply holds a
	 * taobaoke_item array, so a failed request asks for the same page again.
	 */
	int confirmedPage = 0;
	
	/**
	 * numIids sent in the last convert call. Those that the reply does not confirm are deleted
	 * from the store by clearPendingIds.
	 */
	private Vector pendingIds = new Vector(); 
	
    private DialogInterface.OnClickListener sortDialogListener = new SortOptionListener(this);
    private View.OnClickListener categoryClickListener = new NoticeRefreshClickListener(this);
    View.OnClickListener detailClickListener = new NoticeItemClickListener(this);
    View.OnClickListener shareClickListener = new NoticeItemAltUrlClickListener(this);
    View.OnClickListener playClickListener = new NoticeEmptyClickListener(this);
    
    public Handler messageHandler = new NoticeListHandler(this);

	private BroadcastReceiver updateReceiver = new NoticeUpdateReceiver(this);
	
	private TopApiListener apiListener = new NoticeApiListener(this);

	// Adds the not yet shown items of the given page to the columns, round robin.
	final void showPage(int page, int pageSize){
		try{
			if(statusText != null){
				statusText.setText(R.string.loading_items);
			}
			
			try{
				if(page < 0){
					page = 0;
				}
				
				int size = items.size();
				int pageEnd = (page + 1) * pageSize;
				int last = pageEnd > size ? size : pageEnd;
				int nextColumn = 0;
				
				// Covers indices from page*pageSize up to the smaller of (page+1)*pageSize and
				// items.size(); with pageSize 6 and 10 items, page 1 covers 6 to 9.
				for(int index = page * pageSize; index < last; index++){
					ProductItem item = (ProductItem)items.get(index);
					
					if(item != null && !renderedIds.containsKey(item.numIid)){
						renderedIds.put(item.numIid, "1");
						
						int columnIndex;
						// nextColumn starts at 0 on each call and wraps to 0 once it reaches
						// columnCount, so each call begins in the first column.
						if(nextColumn >= columnCount){
							columnIndex = 0;
						}
						else{
							columnIndex = nextColumn;
						}
						
						// Row is ceil(index / columnCount): with 2 columns, index 4 gives 2 and
						// index 5 gives 3.
						int rowIndex = (int)Math.ceil((double)index / columnCount);
						nextColumn = columnIndex + 1;
						
						try{
							LinearLayout itemLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.flow_item, null);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							params.setMargins(5, 5, 0, 5);
							itemLayout.setLayoutParams(params);
							
							Button playButton = (Button)itemLayout.findViewById(R.id.price_button);
							if(playButton != null){
								playButton.setText(item.price);
								playButton.setTag(Integer.valueOf(index));
								playButton.setOnClickListener(playClickListener);
							}
							
							TextView titleView = (TextView)itemLayout.findViewById(R.id.summary);
							if(titleView != null){
								String title = item.beizhu;
								if(title == null || title.equals("")){
									title = item.title;
								}
								titleView.setText(title);
							}
							
							Button detailButton = (Button)itemLayout.findViewById(R.id.title_button);
							if(detailButton != null){
								detailButton.setText(item.title);
								detailButton.setTag(Integer.valueOf(index));
								detailButton.setOnClickListener(detailClickListener);
							}
							
							Button shareButton = (Button)itemLayout.findViewById(R.id.share_button);
							if(shareButton != null){
								shareButton.setTag(Integer.valueOf(index));
								shareButton.setOnClickListener(shareClickListener);
							}
							
							FlowView flowView = (FlowView)itemLayout.findViewById(R.id.flow_image);
							// The layout's own parameters are kept; a square of columnWidth is
							// used only when the view has none.
							ViewGroup.LayoutParams layoutParams = flowView.getLayoutParams();
							if(layoutParams == null){
								layoutParams = new ViewGroup.LayoutParams(columnWidth, columnWidth);
							}
							flowView.setLayoutParams(layoutParams);
							flowView.listener = this;
							flowView.position = index;
							flowView.setPosition(rowIndex);
							flowView.setId(index);
							
							FlowItem flowTag = new FlowItem();
							flowTag.setUrl(item.picUrl);
							flowTag.setIndex(columnWidth);
							flowView.setInfo(flowTag);
							flowView.setTag(item.picUrl);
							
							((LinearLayout)columnLayouts.get(columnIndex)).addView(itemLayout);
							
							flowView.dirty = true;
							videoLoader.loadImage(item.picUrl, this, flowView);
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				
				// One layout pass for the whole page rather than one per item.
				lazyScrollView.requestLayout();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			// The inner block swallows its own failures, so load_complete is shown even when
			// adding items failed.
			if(statusText != null){
				statusText.setText(R.string.load_complete);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
    
    void loadItems(boolean bLoadMore, boolean bInitialize){		
		try{
			// An initializing load starts again at the first page.
			if(bInitialize){
				pageNo = 1; 
			}

			// Both counts are for categoryId and data source 2, and differ only in the first
			// argument. Their relation picks the steps below.
			int nMatchCount = TuiTuiMainActivity.productDao.countByFilter(true, categoryId, 2);
			int nTotalCount = TuiTuiMainActivity.productDao.countByFilter(false, categoryId, 2);
			
			// With no matching rows the request paging is reset, so the next request asks for page
			// 1, and the list is cleared before fetching.
			if(nMatchCount <= 0){
				isRequesting = false;
				requestPage = 0;
				confirmedPage = 0;

				resetList();
				
				setStatus(false, true, R.string.loading);
				this.requestCategoryPage(categoryId);
				
				return;
			}

			// A load-more fetches the next remote page while the stored page is still read and
			// shown below.
			if(bLoadMore){
				setStatus(false, true, R.string.loading);
				this.requestCategoryPage(categoryId);				
			}

			Vector productQuery = TuiTuiMainActivity.productDao.queryClaimedPage(pageNo, 40, categoryId, 2);
			
			int resultLength = productQuery.size();
			
			// An empty page in a real category that holds at most 200 rows fetches another remote
			// page. The list is cleared only on an initializing load.
			if((resultLength  <= 0) && (categoryId > 0) && 
					(TuiTuiMainActivity.productDao.countByCategory(categoryId, -1) <= 200)){
				
				setStatus(false, true, R.string.loading);
				this.requestCategoryPage(categoryId);				
				
				if(bInitialize){
					resetList();
				}
				return;
			}
			
			ProductItem item;
			int added = 0;
						
			for(int i=0; i<resultLength; i++){
				item = (ProductItem)productQuery.get(i);
				
				if((item.numIid != null) && (!seenIds.containsKey(item.numIid))){
					// The old list is cleared only just before the first new item, so an
					// initialize that finds nothing new keeps the current list on screen. The page
					// is then read again from its first item, so none that was skipped is lost.
					if((added <= 0) && (bInitialize)){
						resetList();
						bInitialize = false;
						i = -1;
						continue;
					}
				
					seenIds.put(item.numIid, "1");
					items.add(item);
					added++;
				}
			}
			
			// The update broadcast goes out only when at least one new item was added.
			if(added > 0)
			{
                loadedPage = pageNo;
				
				Intent intent = new Intent();
				intent.setAction("app.lanlaren.update_listview");
				intent.putExtra("pushmsgid", 0);
				intent.putExtra("update_type", 2);
				
				sendBroadcast(intent);
			}
			
			// Equal counts with at least 200 rows stop further fetching. The loading flag is set
			// only when the page came back short, under 40 rows.
			if(nTotalCount == nMatchCount && nMatchCount >= 200){
				if(resultLength < 40){
					setStatus(true, true, R.string.pull_to_load_more);
				}
				else{
					setStatus(false, true, R.string.pull_to_load_more);					
				}
			}
			else if(nTotalCount == nMatchCount && resultLength < 40){				
				setStatus(false, true, R.string.loading);
				requestCategoryPage(categoryId);	
			}
			
			// A short page forces the load-more argument to true, so the convert reply reloads the
			// list. For example, 15 rows with bLoadMore false gives requestItemConvert(false,
			// true).
			if(nTotalCount < nMatchCount){
				if(resultLength < 40){
					requestItemConvert(bLoadMore, true);
				}
				else{
					requestItemConvert(bLoadMore, bLoadMore);
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setStatus(boolean bLoading, boolean bNotScrolled, int stringId){
		if(statusText != null){
			// The loading flag changes only when the status view exists.
			loading = bLoading;
			statusText.setText(stringId);
		}
	}

	/**
	 * Stores the taobaoke_item array of a category page reply. Rows with showtime from 1000000000
	 * to 2000000000 inclusive are inserted when absent or updated when present; any other showtime
	 * deletes the row. Returns the insert count, or -1 for a null reply or a parse failure. With
	 * three items, one new, one stored and one with showtime 0, it inserts 1, updates 1, deletes 1
	 * and returns 1.
	 */
	private int storeConvertedItems(JSONObject jObject){
		int insertCount = 0;
		int updateCount = 0;
		int result;
		
		if(jObject == null){
			result = -1;
		}
		else{
			try{
				JSONArray jArray = AsyncImageLoader.optJSONArray(jObject, "taobaoke_item");
				
				if(jArray != null){
	                ProductItem item;
	                
	                for(int count=0; count<jArray.length(); count++){
	                	JSONObject itemObject = (JSONObject)jArray.get(count);
						
						item = AsyncImageLoader.parseManagedItem(itemObject);

						if(item.numIid != null){
							
							item.dataFrom = 2;
							
							if((item.showtime >= 1000000000) && (item.showtime <= 2000000000)){
								if(TuiTuiMainActivity.productDao.exists(item.numIid, 2) == false){
									TuiTuiMainActivity.productDao.insertProduct(item);
									insertCount++;
								}
								else{
									TuiTuiMainActivity.productDao.updateProductFields(item.numIid, item, 2);
									updateCount++;
								}
							}
							else{
								TuiTuiMainActivity.productDao.deleteProduct(item.numIid, 2);
							}
						}
							
	                }
	                
	                // The page counts as confirmed only once an array was read.
	                confirmedPage = requestPage;
				}
				
				result = insertCount;
			}
			catch (Exception e) {
				result = -1;
			}
		}
		
		// Message 4137 is posted even on failure, with arg1 the update count and arg2 the insert
		// count.
		try{
			if(messageHandler != null){
				 Message msg = new Message();
				    msg.what = 4137;
				    msg.obj = "";
				    msg.arg1 = updateCount;
				    msg.arg2 = insertCount;
				    				    
				    messageHandler.sendMessage(msg);
			}
		}
		catch (Exception e2) {
		}
		
		return result;
	}

	/**
	 * Builds columnCount columns, each columnWidth wide, so columnWidth must be set first, as
	 * onCreate does.
	 */
	private void initColumns() {
		lazyScrollView = (LazyScrollView) findViewById(R.id.scrollView1);
        lazyScrollView.setup();
		lazyScrollView.setScrollListener(new FlowScrollListener(this));
		
		columnContainer = (LinearLayout) findViewById(R.id.column_container);
		
		columnLayouts = new ArrayList();

		for (int i = 0; i < columnCount; i++) {
	        LinearLayout column = new LinearLayout(this);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
	        
	        column.setOrientation(LinearLayout.VERTICAL);
	        column.setLayoutParams(params);

	        columnLayouts.add(column);
	        columnContainer.addView(column);
		}
	}

    /**
     * Returns true when a call is already in flight, was sent or threw, and false when the store
     * has no unclaimed rows for the category.
     */
    final boolean requestItemConvert(boolean bHasRefresh, boolean bHasLoadMore){
    	try{    	
    		if(isFetching)
    			return true;
    		
    		if(pendingIds != null)
    			pendingIds.removeAllElements();
    		
    		int maxCount = 40;
    		
    		// Sends at most 40 ids, taken from the first page of unclaimed rows.
    		Vector productList = TuiTuiMainActivity.productDao.queryUnclaimed(1, maxCount, categoryId);
    		
    		int resultLength = productList.size();
    		
    		if(resultLength <= 0)
    			return false;
    		
    		isFetching = true;
    		pendingRefresh = bHasRefresh;
    		pendingLoadMore = bHasLoadMore;

    		String itemId;
    		ProductItem item;
    		
    		for(int i=0; i<resultLength; i++){
    			item = (ProductItem)productList.get(i);
    			itemId = item.numIid;
    			
    			pendingIds.add(itemId);
    		}

	    	String numIids = AsyncImageLoader.joinStrings(pendingIds, ",");
	    	
	    	if(pendingIds.size() <= 0){
	    		isFetching = false;
    			return false;
    		}
	    	
	    	TopParameters params = new TopParameters();
	    	params.setMethod("taobao.taobaoke.widget.items.convert");
	    	params.addParam("is_mobile", "true");
	    	params.addParam("format", "json");
	    	params.addParam("num_iids", numIids);
	    	params.addFields("num_iid", "title", "nick", "pic_url", "price", "click_url", "commission", 
	    			"commission_rate", "commission_num", "commission_volume", "shop_click_url", "seller_credit_score", "item_location", "volume", 
	    	    	"coupon_price", "coupon_rate", "coupon_start_time", "coupon_end_time", "shop_type");

	    	// The reply goes to apiListener; isFetching stays true here.
	    	topClient.api(params, null, apiListener, false);

    	}
    	catch (Exception e) {
    		isFetching = false;
			e.printStackTrace();
		}
    	
    	return true;
    }
	    
	/**
	 * cat_values and cat_name are parallel arrays; returns the name whose value parses to nCatId,
	 * or an empty string when none matches or reading the arrays throws.
	 */
	private String getCategoryName(int nCatId){
		String catString = "";
		
		try{
	    	String []cat_vals = getResources().getStringArray(R.array.cat_name);
	    	String []cat_keys = getResources().getStringArray(R.array.cat_values);
			
			for(int i=0; i<cat_keys.length; i++){
				if(AsyncImageLoader.parseInt(cat_keys[i]) == nCatId){
					catString = cat_vals[i];
					break;
				}
			}
			
			if(catString == null)
				catString = "";
		}
		catch(Exception e){
			e.printStackTrace();
			catString = "";
		}
		
		return catString;
	}
    
	/**
	 * Deletes from the store, for data source 2, every non-empty id still pending, then empties
	 * the list.
	 */
	private void clearPendingIds(){
		try{
			if(pendingIds != null){
				int nSize = pendingIds.size();
				String id;

				for(int i=0; i<nSize; i++){
					id = (String)pendingIds.get(i);
					if(id != null && id.equals("") == false){
						TuiTuiMainActivity.productDao.deleteProduct(id, 2);
					}
				}
	
				pendingIds.removeAllElements();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Views and bookkeeping are reset in separate try blocks, so a failure on the views still
	 * clears items, seenIds and renderedIds. After that, every numIid can be added and shown
	 * again.
	 */
	final void resetList(){
		try {
			LinearLayout column;
			
			for(int i=0; i<columnCount; i++){
				column = (LinearLayout) columnLayouts.get(i);
				if(column != null){
					column.removeAllViews();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			items.clear();
			seenIds.clear();
			renderedIds.clear();

			currentPage = 0;
			pageNo = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
         
    /**
     * Only one request is queued at a time. The page sent is confirmedPage plus one; for example,
     * confirmedPage 3 sends page_no 4.
     */
    private void requestCategoryPage(int selection){
    	try{
    	    if(isRequesting == false)
    	    {
        		isRequesting = true;
        		
    			requestPage = confirmedPage;
    			requestPage++;
    			
    	    	requestCategoryId = selection;
    					
    			UserSession config = TuiTuiMainActivity.getAppState(this);
    	    	
    			String shipingouwuSearchUrl = ApiConfig.shipingouwuSearchUrl + "&amp;lastid=" + "&amp;fenleiid=" + String.valueOf(requestCategoryId) + "&amp;page_no=" + String.valueOf(requestPage);
    	       	
    			HttpRequest httpRequest = new HttpRequest(shipingouwuSearchUrl, "GET", null, null);

    			// The tag action_brand_searchtag and type 4 are what onResponse checks before it
    			// handles the reply.
    			QueuedRequest request = new QueuedRequest(httpRequest, this, "action_brand_searchtag", 4);
    			
    			RequestQueue requestQueue = RequestQueue.getInstance(config);
    			
    			requestQueue.addCommonRequest(request);
    	    }    	
	    }
	    catch(Exception e){
	    	// Clearing the flag on failure lets a later call try again.
	    	isRequesting = false;
	    	
	    	e.printStackTrace();
	    }
    }
    
    /**
     * Applies a convert reply: a sort_type of 0 or below is treated as 1, and one that differs
     * from sortType returns -1. Each returned item is marked claimed (isGet 1) and updated, and
     * each successful update is counted and removed from pendingIds. Returns the count, 0 for a
     * null reply and 0 when an exception is thrown.
     */
    public final int parseConvertResponse(JSONObject jObject){
    	int count = 0;

    	try{ 	        	    		
    		// loadedPage is set before the null check, so even an empty reply updates it.
    		loadedPage = pageNo;    		
    				
    		if(jObject == null)
    			return 0;

    		int respSortType = AsyncImageLoader.parseInt(AsyncImageLoader.optString(jObject, "sort_type"));
    		if(respSortType <= 0)
    			respSortType = 1;
    		
    		if(respSortType == 0 || sortType != respSortType)
    			return -1;

    		JSONObject widgetObject = AsyncImageLoader.optJSONObject(jObject, "taobaoke_widget_items_convert_response");
    		
    		if(widgetObject != null && widgetObject.length() > 0){
    			JSONObject itemsObject = AsyncImageLoader.optJSONObject(widgetObject, "taobaoke_items");
    			
    			if(itemsObject != null && itemsObject.length() > 0){
    				JSONArray jArray = AsyncImageLoader.optJSONArray(itemsObject, "taobaoke_item");
    				
    				if(jArray != null){
    					for(int i=0; i<jArray.length(); i++){
    						ProductItem item = AsyncImageLoader.parseItem((JSONObject)jArray.get(i));
    						
    						if(item == null)
						    	continue;

    						item.isGet = 1;

	    					if(TuiTuiMainActivity.productDao.updateProduct(item.numIid, item, 2)){
	    						count++;
	    						
	    						try{
	    							String currentId = item.numIid;
	    							
	    							if(currentId != null && pendingIds != null){
	    								int nSize = pendingIds.size(); 
	    		    					
	    								for(int j=0; j<nSize; j++){
	    									String id = (String)pendingIds.get(j);
	    						
	    				    				if(id != null && id.equals(currentId)){
	    				    					pendingIds.remove(j);
		    									break;
	    				    				}
	    								}
	    							}
	    						}
	    						catch(Exception e2){
	    							e2.printStackTrace();
	    						}
	    					}
    					}
    				}
    				
    				// Only ids that the reply did not confirm are left to be deleted here.
    				clearPendingIds();
    				
    				// A reload happens only when rows converted and the saved load-more flag is
    				// set; the saved refresh flag becomes bInitialize.
    				if(count > 0){
    					boolean bRefresh = pendingRefresh;
    					boolean bLoadMore = pendingLoadMore;
    					
    					if(bLoadMore)
    						loadItems(false, bRefresh);
    				}    					    				
    			}
    			else{
    				clearPendingIds();
    			}
    		}
    	}
    	catch(Exception e){
    		count = 0;
    	}
    	
    	return count;
    }
        
    public final void showSortDialog(){
    	try{
	    	String []cat_vals = getResources().getStringArray(R.array.cat_name);
			new AlertDialog.Builder(this)
			.setTitle(R.string.sort_by)
			.setItems(cat_vals, sortDialogListener)
			.setNegativeButton(R.string.dismiss, new NoticeDismissListener(this))
			.create()
			.show();
	    }
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }

	/**
	 * Starts playback of the item's videoUrl when it has one, choosing VideoViewActivity when the
	 * player select setting is 1 and VideoViewPlayer otherwise. It returns true in every case,
	 * including a bad index, whose exception is caught.
	 */
	@Override
	public final boolean accepts(int idPosition){
		String url;
		
    	try{
	    	if(idPosition < 0 || items == null)
				return true;
			
	    	ProductItem appItem = (ProductItem) items.get(idPosition);
	    	
	    	if(appItem == null)
	    		return true;

	    	url = appItem.videoUrl;
    	}
    	catch (Exception e2) {
    		e2.printStackTrace();
    		return true;
		}
    	
    	try{
	    	if (url != null && !url.equals(""))
	    	{
	    		Intent intent = new Intent();
	    		Bundle bundle = new Bundle();
	    		bundle.putString("video_url", url);
	    		intent.putExtras(bundle);
	    		
	    		if (AppPrefs.getConfigInt(this, "player select") == 1)
	    			intent.setClass(this, VideoViewActivity.class);
	    		else
	    			intent.setClass(this, VideoViewPlayer.class);

	    		startActivity(intent);
	    	}
    	}
    	catch (Exception e) {
    	}
    	
		return true;
    }	

	/**
	 * Handles only type 4 requests tagged action_brand_searchtag and returns false only for a null
	 * task or job.
	 */
	@Override
	public final boolean onResponse(HttpTask httpTask, Object tag) {
		if(httpTask == null)
			return false;

		try{
			QueuedRequest request = httpTask.getJob();
			if(request == null)
				return false;
			
			if(request.type == 4){
				if(tag == null)
					return true;
				
				String responseTaskName = (String)tag;		
				String statusText = getResources().getString(R.string.server_ok);
				
				if(responseTaskName.compareTo("action_brand_searchtag") == 0){
					// The flag is cleared before parsing, so an unreadable body still lets the
					// next request go out.
					isRequesting = false;
			    	
					statusText = getResources().getString(R.string.server_ok);

                	try{
						if(httpTask.getResponseData() != null && httpTask.getResponseData().length > 0){
							JSONTokener jt = new JSONTokener(new String(httpTask.getResponseData()));			
							
							JSONObject jObject = new JSONObject(jt);
							
							storeConvertedItems(jObject);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return true;
		}
		catch(Exception e){
		}
		
		return true;
	}    
    
	public final void showErrorToast(int error){
		Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected AuthorizeListener getAuthorizeListener() {
		return new NoticeAuthListener(this);
	}

	@Override
	protected TopAndroidClient getTopAndroidClient() {
		return TuiTuiMainActivity.getInstance().getTopClient();
	}

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
		 
		topClient = TuiTuiMainActivity.getInstance().getTopClient();
	    
	    super.onCreate(savedInstanceState);
	    
        setContentView(R.layout.video_poi_leech);   

        IntentFilter intentFilter = new IntentFilter();		        
	    intentFilter.addAction("app.lanlaren.update_listview");
	    intentFilter.addAction("app.lanlaren.phone_statechange");

	    this.registerReceiver(updateReceiver, intentFilter);

		currentPage = 0;
		loading = false;
		
		pageNo = 1;
		loadedPage = 0;
		requestCategoryId = 0;
		
		if(TuiTuiMainActivity.appState != null)
			categoryId = TuiTuiMainActivity.appState.videoCategoryId;
		else
			categoryId = 0;
	    
	    categoryButton = (Button)findViewById(R.id.button_catname);
	    categoryButton.setOnClickListener(categoryClickListener);	
	    
	    categoryName = getCategoryName(categoryId);
	    
	    categoryTitle = (TextView) findViewById(R.id.cat_title);
	    categoryTitle.setText(categoryName);
	                   
	    statusText = (TextView)findViewById(R.id.status);
	    
	    display = getWindowManager().getDefaultDisplay();	    
	    // Width is shared after margins of 5 for columnCount plus two gaps; a 480-wide display
	    // with 2 columns gives (480 - 20) / 2 = 230.
	    columnWidth = (display.getWidth() - (columnCount + 2) * 5) / columnCount;
	    
        videoLoader = new ProductImageLoader(this);
        // The loader gets the column width as sampleSize and has its cache turned off.
        videoLoader.sampleSize = columnWidth;
        videoLoader.cacheEnabled = false;
		
		initColumns();
		
		// This matches the sort_type that parseConvertResponse falls back to.
		sortType = 1;
		
		statusText.setText(R.string.loading);
		// The first load is both a load-more and an initializing load, so it reads page 1 and also
		// asks for a remote page.
		loadItems(true, true);
	 }
	 
	 @Override
    protected void onDestroy() {
		 super.onDestroy();
		 
		 try{
			 // A failure to unregister is ignored.
			 unregisterReceiver(updateReceiver);
		 }
		 catch(Exception e){
		 }
		 
		 
		 try{
			 if(videoLoader != null){
				 videoLoader.cancelLoading();
            	 videoLoader.clearCache();
            	 
            	 videoLoader = null;
			 }
		 }
		 catch(Exception e){
			 e.printStackTrace();
		 }
		 
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back is swallowed: the down event is consumed and the up event skips super, so the
		 // default back handling never runs on this screen.
		 if(keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		 return super.onKeyDown(keyCode, event);
	 }
	
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_BACK)
		 	return false;
		
		 return super.onKeyUp(keyCode, event);
	 }
	
}
