/*
 * Search button handler that takes the trimmed text of the activity's search box. If the text is
 * non-empty and the app is online, it opens the search results activity with that text as both
 * title and search tag, then hides the keyboard. Empty input or an offline state only shows a
 * toast.
 */
package app.lanlaren;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchClickListener implements View.OnClickListener {
	private NoticeListPinPaiZheKou activity; 
	SearchClickListener(NoticeListPinPaiZheKou activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		 try {
			   String keywords = activity.searchBox.getText().toString().trim();
			   // Because of the trim, whitespace-only input counts as empty and gets the
			   // no-keyword toast.
			   if(keywords != null  && !keywords.equals("")) {				  
				    if(TuiTuiMainActivity.appState.isOffline()) {
			    		activity.showToast(R.string.msg_netnotworking);
			    		return;
			    	}
				   	// 启动搜索列表
			        Intent intent = new Intent();    
			        intent.putExtra("from", "action_brand_searchtag");
			        intent.putExtra("title", keywords);
			        intent.putExtra("searchtag", keywords);
			        intent.putExtra("centertype", 0);
			        intent.putExtra("cid", "");
			        intent.setClass(activity, ListZheKouSearchOkActivity.class);       
			        activity.startActivity(intent);	
			        activity.menuOpen = false;
			        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			        // Uses the search box's window token; HIDE_NOT_ALWAYS leaves the keyboard up
			        // if the user opened it explicitly.
			        imm.hideSoftInputFromWindow(activity.searchBox.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);		          	
				} else {
					activity.showToast(R.string.msg_searchnokeyword);
				}
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}   
}
