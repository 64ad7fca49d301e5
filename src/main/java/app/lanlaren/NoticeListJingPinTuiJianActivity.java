/*
 * Shows recommended products for one category as a two-column image flow. The products come from a
 * local product store, which is filled from a paged server search and then completed by a convert
 * call to the Taobao TOP API. onCreate builds the columns and calls loadProducts, which reads a
 * store page of up to 40 products into items and sends a broadcast that makes updateReceiver call
 * renderPage to place them. When the store runs short, requestPage queues a server request;
 * onResponse saves the reply and posts message 4137, whose handler rereads the store.
 * requestConvert sends stored ids for conversion, and handleConvertResponse updates the store,
 * deletes the ids it did not get back and may reload, while the requesting and converting flags
 * each keep one such call in flight.
 */
package app.lanlaren;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.TopApiListener;
import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.auth.AuthActivity;
import com.taobao.top.android.auth.AuthError;
import com.taobao.top.android.auth.AuthException;
import com.taobao.top.android.auth.AuthorizeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 精品推荐 Activity
 *
 */
public class NoticeListJingPinTuiJianActivity extends AuthActivity implements ItemFilter, ResponseListener {

	
	// ======================= 数据属性 begin ======================
	
	public LazyScrollView lazyScrollView;
	
	/**
	 * One vertical LinearLayout per column, built by initColumns and indexed by the column number
	 * renderPage computes.
	 */
	public ArrayList columns;
	public int columnCount = 2;
    /**
     * Number of items renderPage places per call from updateReceiver.
     */
    public int pageSize = 6;
    /**
     * Page index that updateReceiver passes to renderPage; onCreate and clearList reset it to 0.
     */
    public int itemOffset = 0;
	private Button toTopButton = null;
	TextView titleView = null;
	private String title = "";
	int viewHeight;

	/**
	 * Products in display order; renderPage, productClickListener and accepts all look products up
	 * by their index here.
	 */
	ArrayList items = new ArrayList();
	/**
	 * numIid keys of products already appended to items, so rereading the same store page adds no
	 * duplicates.
	 */
	private HashMap seenIds = new HashMap();
	/**
	 * numIid keys of products that already have a view, so repeated renderPage calls over the same
	 * range skip them.
	 */
	HashMap renderedIds = new HashMap();
	public ProductImageLoader imageLoader = null;
	TextView statusView = null;

	public boolean isRefreshing;
	/**
	 * Sort type a convert reply must carry to be applied; onCreate sets it to 1.
	 */
	private int expectedSortType = 0;
	private TopAndroidClient topClient = null;
	/**
	 * True while a convert call is in flight; requestConvert sets it and every convertListener
	 * callback clears it.
	 */
	boolean converting = false;
	/**
	 * Saved by requestConvert for handleConvertResponse: the reset flag for the reload and whether
	 * a reload should happen at all.
	 */
	private boolean convertRefresh = false;
	private boolean convertWithLoading = false;
	/**
	 * 1-based store page that loadProducts reads; a reset load and clearList set it back to 1.
	 */
	int page;
	int loadedPage;
	/**
	 * Set by setFooterState; true only when the end text shows after a short last page.
	 */
	boolean endReached;
	private LinearLayout columnContainer; // 栏目容器
	int categoryId = 0;
	int requestCategory = 0;
	/**
	 * True while a server page request is queued; requestPage ignores further calls until
	 * onResponse, a category change or an empty store clears it.
	 */
	private boolean requesting = false;
	/**
	 * pageNo is the server page last requested; lastPageNo moves up to it only when a reply
	 * carried an item array, so requestPage repeats a page whose reply had none.
	 */
	int pageNo = 0;
	int lastPageNo = 0;
	/**
	 * Ids sent in the current convert call; ids the reply confirms are removed, and the rest are
	 * deleted from the store.
	 */
	private Vector pendingIds = new Vector();
	
	/**
	 * Width of one column in pixels, computed in onCreate from the display width.
	 */
	int columnWidth;
	private Display display;
	
	// ======================= 数据属性 end ======================



	/**
	 * 按页把商品添加到各栏目中
	 * @param pageIndex
	 * @param perPage
	 */
	void renderPage(int pageIndex, int perPage) {
		// Places items from pageIndex*perPage up to min((pageIndex+1)*perPage, size) into the
		// columns; for example, pageIndex 1 with perPage 6 and 10 items covers indices 6 to 9. A
		// failure on one item is caught so the rest still render.
		try {
			if (statusView != null) {
				statusView.setText(R.string.loading_items);
			}
			
			try {
				if (pageIndex < 0) {
					pageIndex = 0;
				}
				
				int size = items.size();
				int pageEnd = (pageIndex + 1) * perPage;
				int end = (pageEnd > size) ? size : pageEnd;
				// Restarts at column 0 on every call and advances only for items actually placed,
				// so with two columns the placed items alternate 0, 1, 0, 1.
				int nextColumn = 0;
				
				for (int index = pageIndex * perPage; index < end; index++) {
					ProductItem productItem = (ProductItem) items.get(index);
					
					// The id is marked before its view is built, so an item whose view fails is
					// not tried again on a later call.
					if ((productItem != null) && (!renderedIds.containsKey(productItem.numIid))) {
						renderedIds.put(productItem.numIid, "1");
						// 轮流放入各栏目
						int column = (nextColumn >= columnCount) ? 0 : nextColumn;
						// The row given to the image view is ceil(index / columnCount): index 5
						// with 2 columns gives ceil(2.5) = 3.
						int row = (int) Math.ceil((double) index / columnCount);
						nextColumn = column + 1;
						
						try {
							LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.flow_item, null);
							LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							itemParams.setMargins(5, 5, 0, 5);
							itemLayout.setLayoutParams(itemParams);
							
							Button priceButton = (Button) itemLayout.findViewById(R.id.price_button);
							if (priceButton != null) {
								priceButton.setText(productItem.price);
								// Tags hold the index into items, which the click listeners use to
								// find the product.
								priceButton.setTag(Integer.valueOf(index));
								priceButton.setOnClickListener(noOpClickListener);
							}
							
							TextView summaryView = (TextView) itemLayout.findViewById(R.id.summary);
							if (summaryView != null) {
								String summary = productItem.beizhu;
								// An empty or missing note falls back to the product title.
								if ((summary == null) || summary.equals("")) {
									summary = productItem.title;
								}
								summaryView.setText(summary);
							}
							
							Button titleButton = (Button) itemLayout.findViewById(R.id.title_button);
							if (titleButton != null) {
								titleButton.setText(productItem.title);
								titleButton.setTag(Integer.valueOf(index));
								titleButton.setOnClickListener(productClickListener);
							}
							
							FlowView flowView = (FlowView) itemLayout.findViewById(R.id.flow_image);
							ViewGroup.LayoutParams flowParams = flowView.getLayoutParams();
							if (flowParams == null) {
								// When the inflated layout supplies no params, the image gets a
								// square of columnWidth on each side.
								flowParams = new ViewGroup.LayoutParams(columnWidth, columnWidth);
							}
							flowView.setLayoutParams(flowParams);
							// The activity is set as the view's ItemFilter; its accepts method
							// opens the product at a given items index.
							flowView.listener = this;
							flowView.position = index;
							flowView.setPosition(row);
							flowView.setId(index);
							
							FlowItem flowItem = new FlowItem();
							flowItem.setUrl(productItem.picUrl);
							// setIndex receives the column width here, not a position.
							flowItem.setIndex(columnWidth);
							flowView.setInfo(flowItem);
							flowView.setTag(productItem.picUrl);
							
							((LinearLayout) columns.get(column)).addView(itemLayout);
							// The view is attached to its column before the image load for its URL
							// starts.
							flowView.dirty = true;
							imageLoader.loadImage(productItem.picUrl, this, flowView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				lazyScrollView.requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (statusView != null) {
				statusView.setText(R.string.load_complete);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载搜索项
	 * @param activated
	 * @param reset
	 */
	void loadProducts(boolean activated, boolean reset) {
		// Reads one store page of up to 40 products for categoryId, appends the unseen ones to
		// items, and then decides whether to ask the server or the convert call for more.
		// activated also requests a server page; reset restarts at page 1 and clears the list once
		// new data turns up.
		try {
			if (reset) {
				page = 1;
			}
			
			// Two store counts for this category, one with the filter flag true and one with it
			// false; comparing them drives the footer and convert steps below.
			int favorCount = TuiTuiMainActivity.productDao.countByFilter(true, categoryId, 1);
			int totalCount = TuiTuiMainActivity.productDao.countByFilter(false, categoryId, 1);
			// 未保存本地排行榜数据
			if (favorCount <= 0) {
				requesting = false;
				pageNo = 0;
				lastPageNo = 0;
				clearList();
				setFooterState(false, true, R.string.loading);
				requestPage(categoryId);
				return;
			}
			// 如果需要启动到服务获取显示数据
            if (activated){
            	setFooterState(false, true, R.string.loading);
    			requestPage(categoryId);
            }
            // 从本地数据库取出数据显示
            Vector products = TuiTuiMainActivity.productDao.queryClaimedPage(page, 
            		40, categoryId, 1);
            
            
			int productCount = products.size();
            // 如果本地数据库没有数据，直接请求服务器
            if ((productCount <= 0) && (categoryId > 0) && 
            		(TuiTuiMainActivity.productDao.countByCategory(categoryId, -1) <= 200)){
            	setFooterState(false, true, R.string.loading);
    			requestPage(categoryId);
    			if (reset)
    				clearList();
                return;
            }
            
			int unrenderedCount = 0;
                    
			for(int index = 0; index < productCount; index++) {
			    ProductItem productItem = (ProductItem) products.get(index);
			    
			    if ((productItem.numIid != null)&& (!seenIds.containsKey(productItem.numIid))) {
			    	// With reset, the list is cleared only when the first new product turns up, so
			    	// a query that yields nothing new leaves the current list on screen. The page is
			    	// then read again from its first product, so none that was skipped is lost.
			    	if ((unrenderedCount <= 0) && (reset)) {
			    		clearList();
			    		reset = false;
			    		index = -1;
			    		continue;
			    	}
			    	seenIds.put(productItem.numIid, "1");
			        items.add(productItem);
			        unrenderedCount++;	
			    }
			}
			
	            
			// Only new items send the broadcast; updateReceiver then calls renderPage, so
			// rendering happens in a later receiver call and not here.
			if (unrenderedCount > 0) {
				loadedPage = page;
				Intent intent = new Intent();
				intent.setAction("app.lanlaren.update_listview");
				intent.putExtra("pushmsgid", 0);
				intent.putExtra("update_type", 2);
				sendBroadcast(intent);
			}
			
			
			// When both counts are equal and at least 200, the end text shows, and endReached is
			// set only if this page held fewer than 40. Equal counts under 200 with a short page
			// request another server page instead.
			if ((favorCount == totalCount) && (favorCount >= 200)){
				if (productCount < 40) {
					setFooterState(true, true, R.string.swipe_nomore);
				} else {
				    setFooterState(false, true, R.string.swipe_nomore);	
				}
			} else if ((favorCount == totalCount) && (productCount < 40)) {
				setFooterState(false, true, R.string.loading);
				requestPage(categoryId);
			} 
			
			// A smaller false-flag count starts a convert call. A page of fewer than 40 makes a
			// successful conversion reload the list; otherwise only an activated load does.
			if (totalCount < favorCount) {
				requestConvert(activated,(productCount < 40)?true:activated);
			}
			
		}
		catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	}

	
	/**
	 * 加载页
	 * @param message
	 * @param isDone
	 */
	private void setFooterState(boolean isDone, boolean stauts,int message) {
		// endReached changes only when statusView exists, together with the text.
		if (statusView != null) {
			endReached = isDone;
			statusView.setText(message);
		}
	}


	/**
	 * 保存Json传过来的数据
	 * @param result
	 */
	private int saveProductsFromResponse(JSONObject result) {
	    // Stores each entry of the taobaoke_item array. An item whose showtime lies outside
	    // 1000000000 to 2000000000 is deleted from the store and skipped; any other is inserted if
	    // new or updated if present. Returns the insert count, or -1 for a null result or a parse
	    // failure; message 4137 is posted in either case with the counts reached so far.
	    int updateCount = 0;
	    int insertCount = 0;
	    int savedCount = -1;
	    if (result != null) {
		    try 
			{
		    	JSONArray productItems = AsyncImageLoader.optJSONArray(result, "taobaoke_item");
		    	
		    	if (productItems != null)
			    {
			        for(int index = 0;index < productItems.length();index++){
						JSONObject item = (JSONObject) productItems.get(index);
						ProductItem productItem = AsyncImageLoader.parseManagedItem(item);
				
							if(productItem.numIid != null) {
								productItem.dataFrom = 1;
								if ((productItem.showtime < 1000000000L)||(productItem.showtime > 2000000000L)){
									TuiTuiMainActivity.productDao.deleteProduct(productItem.numIid, 1);
									continue;
								}
								if(!TuiTuiMainActivity.productDao.exists(productItem.numIid, 1)) {								
									TuiTuiMainActivity.productDao.insertProduct(productItem);		
									insertCount++;		
								} else {
									TuiTuiMainActivity.productDao.updateProductFields(productItem.numIid, productItem, 1);
									updateCount++;
								}
							}
			        }

		        	// lastPageNo advances only when the array exists, so the next requestPage
		        	// moves on to the following server page.
		        	lastPageNo = pageNo;
			    }
		    	savedCount = insertCount;
		    }
			catch(Exception e2) {
				
			}
	    }
		
		try {
			if (messageHandler != null) {
				Message androidMessage = new Message();
	    		androidMessage.what = 4137;
	    		androidMessage.obj = "";
	        
				androidMessage.arg1 = updateCount;
				// 新增的记录个数
				androidMessage.arg2 = insertCount;
				messageHandler.sendMessage(androidMessage);
			}
		} catch(Exception e) {
			
		}
		
		return savedCount;
	}

	
	
	/**
	 * 设置滚动屏
	 */
	private void initColumns() {
		// Needs columnWidth set first, as onCreate does. Each of the columnCount vertical layouts
		// gets that width and is added to item_columns in order, matching the column indices
		// renderPage uses.
		lazyScrollView = (LazyScrollView) findViewById(R.id.scrollView);
		lazyScrollView.setup();
		lazyScrollView.setScrollListener(new LoadMoreCallback(this));
		
		// 分栏目 容器
		columnContainer = (LinearLayout) findViewById(R.id.item_columns);
		
		// 动态分栏
		columns = new ArrayList();
		for (int i = 0; i < columnCount; ++i) {
			LinearLayout column = new LinearLayout(this);
			LinearLayout.LayoutParams layoutPar = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			column.setOrientation(LinearLayout.VERTICAL);
			column.setLayoutParams(layoutPar);
			columns.add(column);
			columnContainer.addView(column);
		}
	}

	/**
	 * 请求转换数据
	 * @param type
	 * @param blocking
	 * @return
	 */
	final boolean requestConvert(boolean type, boolean blocking) {
	    // Returns true when a convert call is already in flight, has been sent, or failed while
	    // sending. Returns false when the store has no unclaimed products for the category. While
	    // a call is in flight, a second request leaves pendingIds and the saved flags untouched.
	    try {
	    	if (converting)
	    		return true;
	    	// 请求数据ID编号
	    	if (pendingIds != null)
	    		pendingIds.removeAllElements();
	    	
	    	
	    	// Up to 40 unclaimed products from store page 1 go out in one call.
	    	Vector searchProducts = TuiTuiMainActivity.productDao.queryUnclaimed(1, 40, this.categoryId);
	    	int searchCount = searchProducts.size();
			if (searchCount <= 0)
				return false;
			converting = true;
			this.convertRefresh = type;
			this.convertWithLoading = blocking;
			for(int index=0; index < searchCount; index++) {
				ProductItem productItem = (ProductItem) searchProducts.get(index);
				pendingIds.add(productItem.numIid);
			}
			
			
	    	// The ids are joined with commas to form the num_iids parameter.
	    	String convertIds = AsyncImageLoader.joinStrings(pendingIds, ",");
	    	if (pendingIds.size()<=0){
	    		converting = false;
	    		return false;
	    	}
	    	
		    TopParameters apiParams = new TopParameters();
		    apiParams.setMethod("taobao.taobaoke.widget.items.convert");        
		    apiParams.addParam("is_mobile", "true");
		    apiParams.addParam("format", "json");
		    apiParams.addParam("num_iids", convertIds);		        
		    apiParams.addFields(
					"num_iid",
					"title",
					"nick",
					"pic_url",
					"price",
					"click_url",
					"commission",
					"commission_rate",
					"commission_num",
					"commission_volume",
					"shop_click_url",
					"seller_credit_score",
					"item_location",
					"volume",
					"coupon_price",
					"coupon_rate",
					"coupon_start_time",
					"coupon_end_time",
					"shop_type"             
		        );
		
		    // The reply arrives in convertListener, which clears converting before handling it.
		    topClient.api(apiParams, null, 
				   convertListener, false
			);
	    }
	    catch (Exception e) {
	    	converting = false;
	    	e.printStackTrace();
	    	return true;
	    }
	    
	    return true;
	}
	
	
	/**
	 * 取得分类名称
	 * @param id
	 * @return
	 */
	private String getCategoryName(int id) {
		// category_ids and category_items are parallel arrays. The name at the first index whose
		// parsed id equals id is returned, or an empty string when none matches or reading fails.
		String result = "";
		
		try {
			String[] ids = getResources().getStringArray(R.array.category_ids);
			String[] names = getResources().getStringArray(R.array.category_items);
			
			for (int index=0; index<ids.length; ++index) {
				if (AsyncImageLoader.parseInt(ids[index]) == id) {
					result = names[index];
					break;
				}
			}
			
			if (result == null)
				result = "";
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		
		return result;
	}
	
	
	/**
	 * 清除 pending id 栈
	 */
	private void clearPendingIds() {
		// Deletes from the store every product still listed in pendingIds, meaning those the
		// convert reply did not confirm, then empties the list.
		try {
			String productId = "";
			
			if (pendingIds != null) {
				int size = pendingIds.size();
				
				for (int index=0; index<size; index++) {
					productId = (String)pendingIds.get(index);
					
					if ((productId != null) && 
							(!productId.equals(""))) {
						TuiTuiMainActivity.productDao.deleteProduct(productId, 1);
					}
				}
				
				pendingIds.removeAllElements();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 清空列表数据
	 */
	final void clearList() {
		// Resets the columns and all list state together, so seenIds and renderedIds cannot block
		// products that are no longer shown.
		try {
			for (int j = 0; j < columnCount; ++j) {
				LinearLayout column = (LinearLayout) columns.get(j);
				if (column != null)
					column.removeAllViews();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			items.clear();
			seenIds.clear();
			renderedIds.clear();
			itemOffset = 0;
			page = 1;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * 请求服务端数据
	 * @param categoryId
	 */
	private void requestPage(int categoryId) {
    	
	    // Queues one GET for the next server page of categoryId, and does nothing while requesting
	    // is true. The reply reaches onResponse with type 4 and the tag action_brand_searchtag,
	    // which clears requesting.
	    try {
	    	if (requesting)
	    		return;
	    	
	    	requesting = true;
	    	// pageNo comes from lastPageNo, so a reply that does not advance lastPageNo leads to
	    	// the same page being asked again. For example, lastPageNo 2 gives page_no 3.
	    	pageNo = lastPageNo;
	    	pageNo ++;
	    	requestCategory = categoryId;
	    	UserSession state = TuiTuiMainActivity.getAppState(this); 
	    	
    		String url = ApiConfig.jingpinSearchUrl;

			url += "&amp;lastid=";

    		url += "&amp;fenleiid=" + String.valueOf(requestCategory);

    		url += "&amp;page_no=" + String.valueOf(pageNo);

			HttpRequest httpmessage = new HttpRequest(url, "GET", null, null);
			QueuedRequest qrequest = new QueuedRequest(httpmessage, this, "action_brand_searchtag", 4);
			
			RequestQueue queue = RequestQueue.getInstance(state);					
			queue.addCommonRequest(qrequest);
	    	
	    }
	    catch (Exception e) {
	    	// A failure while building or queuing clears the flag, so a later call can try again.
	    	requesting = false;
	    	e.printStackTrace(); 
	    }
	    
	}

	

	
	/**
	 * Scrolls the flow back to the top and ignores any error.
	 */
	private View.OnClickListener toTopListener = new View.OnClickListener() {
		public void onClick(View view) {
			try {
				lazyScrollView.smoothScrollTo(0, 0);
			} catch (Exception e) {
			}
		}
	};
	
	
	/**
	 * The clicked view's tag is an index into items. The product's click URL, its title and the
	 * item itself go to WebViewActivity with is_save set.
	 */
	View.OnClickListener productClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			try {
				int position = (Integer) view.getTag();
				ProductItem item = (ProductItem) items.get(position);
				
				if (item != null) {
					Intent intent = new Intent();								    	
					Bundle bundle = new Bundle();
					String titleStr = item.title;
					bundle.putString("url",item.clickUrl);
					bundle.putString("title", titleStr);
					bundle.putBoolean("is_save", true);
					bundle.putSerializable("itemproduct", item);
					intent.putExtras(bundle);
					intent.setClass(NoticeListJingPinTuiJianActivity.this, WebViewActivity.class);
					
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 无操作事件监听器
	 */
	View.OnClickListener noOpClickListener = new View.OnClickListener() {
		// Price buttons use this, so tapping them does nothing.
		public void onClick(View view) {}
	};
	
	
	/**
	 * Maps the picked row to category_ids by index. Picking the current category returns at once;
	 * otherwise the title changes, paging state resets and a reset load starts from the store.
	 */
	private DialogInterface.OnClickListener categoryDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
			    if ((which >= 0)) {
			    	String[] categoryIds = getResources().getStringArray(R.array.category_ids);
					if (categoryIds != null && which < categoryIds.length) {
						int fromCategoryId = categoryId;
						categoryId = AsyncImageLoader.parseInt(categoryIds[which]);
				    	if (categoryId == fromCategoryId)
				    		return;
				    	title = getCategoryName(categoryId);
				    	titleView.setText(title);
				    	requesting = false;
				    	endReached = false;
				    	pageNo = 0;
				    	lastPageNo = 0;
				    	loadProducts(false, true);
					}
			    }
			    
			    dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
			}
		} 
	};
	/**
	 * Message 4137 comes from saveProductsFromResponse; the store is reread without reset only
	 * when at least one product was updated or inserted.
	 */
	public Handler messageHandler = new Handler() {
  		public void handleMessage(Message msg) {
  			try {
	  			if (msg.what == 4137) {
	  				// 服务端数据保存后重新从本地加载
	  				if ((msg.arg1 > 0) || (msg.arg2 > 0))  {
	  					loadProducts(false, false);
	  				} 
	  			}
  			}
  			catch(Exception e) {
  				
  			} 
  		}};
  		

	/**
	 * onCreate registers two actions here, but only update_listview with update_type 2 acts,
	 * rendering the page at itemOffset.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			try {
				if (action.equals("app.lanlaren.update_listview")) {
					int updateType = intent.getIntExtra("update_type", 0);
					
					if (updateType == 2){
						renderPage(itemOffset, pageSize);
						return;
					}

				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
			
		}
	};


	@Override
	public final boolean accepts(int position) {
    	
    	try {
    		if ((position >= 0) && (items!=null))
    		{
		    	ProductItem item = (ProductItem) items.get(position);
		    	
		    	if (item != null) {
		    		Intent intent = new Intent();								    	
	            	Bundle bundle = new Bundle();
	            	String titleStr = item.title;
	            	bundle.putString("url",item.clickUrl);
	            	
	            	bundle.putString("title", titleStr);
	            	bundle.putBoolean("is_save", true);
	            	bundle.putSerializable("itemproduct", item);
	            	intent.putExtras(bundle);
	            	intent.setClass(NoticeListJingPinTuiJianActivity.this, WebViewActivity.class);
					
	            	startActivity(intent);
	    		}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
		return true;
	}

	
	
	/**
	 * Every outcome clears converting, so a failed call does not block the next requestConvert.
	 */
	private TopApiListener convertListener  = new TopApiListener() {

		@Override
		public void onComplete(JSONObject json) {
			try {
				converting = false;
				handleConvertResponse(json);
			}
			catch (Exception e) {
				converting = false;
			}
		}

		@Override
		public void onError(ApiError error) {
			converting = false;
		}

		@Override
		public void onException(Exception e) {
			converting = false;
		}
	};
	
	/**
	 * Handle the response of convert
	 * @param result
	 * @return
	 */
	public final int handleConvertResponse(JSONObject result) {
		// Applies a convert reply to the store. Returns the number of products updated, 0 for an
		// empty or failed reply, and -1 when the reply's sort type differs from expectedSortType.
		int count = 0;
		int updateCount = -1;
		JSONObject convertJson;
		JSONObject convertItems;
		
		try {
			loadedPage = page;
			
			if (result == null) {
				updateCount = 0;
			}
			else {
				
				// A sort type of zero or less counts as 1, which matches the 1 set in onCreate.
				// For example, sort_type 2 returns -1 and leaves the store and pendingIds
				// untouched.
				int sortType = AsyncImageLoader.parseInt(AsyncImageLoader.optString(result, "sort_type"));
				
				if ((sortType <= 0))
					sortType = 1;
			
				if ((sortType == 0) ||	(expectedSortType != sortType)) {
					updateCount = -1;
				}
				else {
					convertJson = AsyncImageLoader.optJSONObject(result, "taobaoke_widget_items_convert_response");
					
					if ((convertJson != null) && (convertJson.length() > 0)) {
						convertItems = AsyncImageLoader.optJSONObject(convertJson, "taobaoke_items");
						
						if ((convertItems != null) && (convertItems.length() > 0)) {
							count = 0;
							JSONArray productItems = AsyncImageLoader.optJSONArray(convertItems, "taobaoke_item");
							
							if (productItems != null) {
								for(int index=0; index < productItems.length(); ++ index) {
									JSONObject item=(JSONObject) productItems.get(index);
									ProductItem productItem = AsyncImageLoader.parseItem(item);
									
									if ((productItem != null) && 
											(productItem.numIid != null) && 
											(!productItem.numIid.equals(""))) {
										// Marks the product as converted before the store update.
										productItem.isGet = 1;
										productItem.dataFrom = 1; 
										
										if (TuiTuiMainActivity.productDao.updateProduct(productItem
												.numIid, productItem, 1)) {
											count ++;
											String itemId = productItem.numIid;
											
											try {
												if ((itemId != null) && (pendingIds != null)) {
													int pendingCount = pendingIds.size();
													
													// A confirmed id leaves pendingIds, so
													// clearPendingIds below does not delete it.
													for (int subIndex=0; subIndex<pendingCount; subIndex++) {
														String productId = (String)pendingIds.get(subIndex);
														if ((productId != null) && (productId.equals(itemId))) {
															pendingIds.remove(subIndex);
															break;
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
							
							// 清除ID 数据
							clearPendingIds();
							// The reload uses the flags saved by requestConvert and runs only when
							// something was updated and that call asked for a reload.
							boolean isRefresh = this.convertRefresh;
							if ((count > 0) && this.convertWithLoading){
								loadProducts(false, isRefresh);
							}
							updateCount = count;
						} else {
							// A reply without items still deletes every pending id from the store.
							clearPendingIds();
							updateCount = 0;
						}
					} else {
						updateCount = 0;
					}
				}
			}
		}
		catch(Exception e) {
			updateCount = 0;
		}
		
		return updateCount;
	}
	
	/**
	 * 弹出栏目选择框
	 */
	public final void showCategoryDialog() {
		// Lists category_items; CategorySelectListener handles the picked row, and the negative
		// button only closes the dialog.
		try {
			String[] categoryItems = getResources().getStringArray(R.array.category_items);
		    new AlertDialog.Builder(this)
		      .setTitle(R.string.title_select_category)
		      .setItems(categoryItems, new CategorySelectListener(this))
		      .setNegativeButton(R.string.button_dismiss, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
  	// listener
	@Override
  	public final boolean onResponse(HttpTask task, Object data) {
  		// Handles only queued requests of type 4 whose data is action_brand_searchtag. requesting
  		// is cleared first, so even an empty or unparsable reply lets the next requestPage run; a
  		// non-empty body is then parsed as JSON and saved. Returns false only for a null task or
  		// job.
  		if (task == null)
  			return false;
  		
  		try {
  			QueuedRequest request = task.getJob();
  		
	  		if (request == null)
	  			return false;
	  		
	  		if (request.type == 4) {
	  	  		String action = (String)data;
	  	  		
	  	  		if (action != null) {
	  	  			String errorMessages = getResources().getString(R.string.error_connection_message);
	  	  			
	  	  			if (action.compareTo("action_brand_searchtag") == 0) {
	  	  				requesting = false;
	  	  				
	  	  				errorMessages = getResources().getString(R.string.error_connection_message);
	  	  		        
	  	  				try {
	  	  					if ((task.getResponseData() != null) && (task.getResponseData().length > 0)) {
	  	  						String result = new String(task.getResponseData());
	  	  					    	
	  	  					    JSONTokener jsonParser = new JSONTokener(result);
	  	  					    saveProductsFromResponse(new JSONObject(jsonParser));
	  	  					}
	  	  				}
	  	  				catch (Exception e) {
	  	  					e.printStackTrace();
	  	  				}
	  	  			}
	  	  		}
	  		}
  		} catch (Exception e) {
  		}
  		
  		return true;
  	}
  	
  	public final void showErrorToast(int resultId) {
		Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected AuthorizeListener getAuthorizeListener() {
		// All authorization results are ignored.
		return new AuthorizeListener() {
			@Override
			public void onComplete(AccessToken accessToken) {}
			@Override
			public void onError(AuthError error) {}
			@Override
			public void onAuthException(AuthException exp) {}
		};
	}
  	
	@Override
    protected TopAndroidClient getTopAndroidClient() {
        // Returns the same shared client that onCreate stores in topClient.
        return TuiTuiMainActivity.getInstance().getTopClient();
    }
    
    // ============== system override begin ================
	@Override
	public void onCreate(Bundle bundle) {
		// topClient is read from TuiTuiMainActivity before super.onCreate, so the shared instance
		// must already exist when this screen starts.
		topClient = TuiTuiMainActivity.getInstance().getTopClient();
    	super.onCreate(bundle);
    	setContentView(R.layout.noticelist_product_jingpintuijian);
    
    	IntentFilter filter = new IntentFilter();   
    	filter.addAction("app.lanlaren.update_listview");  
    	filter.addAction("app.lanlaren.phone_statechange");  
    	// The receiver is registered before loadProducts, whose broadcast triggers the first
    	// render.
    	registerReceiver(updateReceiver, filter);        
    	
    	this.itemOffset = 0;
    	this.endReached = false;
    	this.page = 1;
    	this.loadedPage = 0;   	
    	this.requestCategory = 0;   	
    	
    	// Starts from the category kept in the shared app state, or 0 when there is none.
    	if (TuiTuiMainActivity.appState != null) {
    		categoryId = TuiTuiMainActivity.appState.categoryId;
    	}
    	else {
    		categoryId = 0;
    	}
    	
    	// 取顶按钮
    	toTopButton = (Button) findViewById(R.id.btn_to_top);
    	toTopButton.setOnClickListener(toTopListener);
    	
    	// 设置标题
    	title = getCategoryName(categoryId);
    	titleView = (TextView) findViewById(R.id.title);
    	titleView.setText(title);
    	titleView.setOnClickListener(new ActionClickListener(this));
    	
    	// 设置状态
    	statusView = (TextView)findViewById(R.id.status);
    	
    	display = getWindowManager().getDefaultDisplay();
    	// 获取每条的宽度
		columnWidth = (display.getWidth() - (columnCount + 2) * 5) / columnCount;
		
    	// Images are sampled to the column width and are not cached.
    	imageLoader = new ProductImageLoader(this);
    	imageLoader.sampleSize = columnWidth;
    	imageLoader.cacheEnabled = false;
    	
    	
    	// 初始化UI
        initColumns();
        
		// Set before the first load, so convert replies that load starts are checked against type
		// 1.
		expectedSortType = 1;
		
		// 加载UI数据
		statusView.setText(R.string.loading);
    	// With activated and reset both true, a server page is requested and the list starts from
    	// store page 1.
    	loadProducts(true, true);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver, then stops and drops the image loader; each step catches its
		// own errors, so one failing does not skip the other.
		super.onDestroy();
		
		try {
			unregisterReceiver(updateReceiver);
		} catch (Exception e) {}
		
		try {
			if (imageLoader != null) {
				imageLoader.cancelLoading();
				imageLoader.clearCache();
				imageLoader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed on press, and together with onKeyUp it never reaches the
		// superclass handlers.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		else
			return super.onKeyUp(keyCode, event);
	}

	// ============== system override end ================
	
}
