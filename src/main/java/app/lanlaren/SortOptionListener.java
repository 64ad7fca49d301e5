/*
 * Category choice handler for the video list. The chosen index picks a title and an id from two
 * parallel string arrays. Only when the id differs from the current one is the list reset and
 * reloaded.
 */
package app.lanlaren;

import android.content.DialogInterface;

final class SortOptionListener implements DialogInterface.OnClickListener {
	private NoticeListVideoActivity activity; 
	SortOptionListener(NoticeListVideoActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		 try{
			 activity.isRefreshing = false;
			 String[] titles = activity.getResources().getStringArray(R.array.cat_name);
			 String[] ids = activity.getResources().getStringArray(R.array.cat_values);
			 // An index beyond either array ignores the choice instead of throwing.
			 if(ids==null || ids.length<=which || titles==null || titles.length<=which) {
				 return;
			 }
			 if(titles[which]==null || ids[which]==null) {
				 return;
			 }
			 activity.categoryTitle.setText(titles[which]);
			 int id = AsyncImageLoader.parseInt(ids[which]);
			 if(activity.categoryId!=id) {
			 	activity.categoryId = id; 			 
			 	if(TuiTuiMainActivity.appState!=null) {
			 		TuiTuiMainActivity.appState.videoCategoryId = activity.categoryId;
			 	}			 
			 	// Both page counters and the loading flag are cleared before resetList and
			 	// loadItems, so loading restarts for the new category.
			 	activity.requestPage = 0;
			 	activity.confirmedPage = 0;
			 	activity.loading = false;
			 	activity.resetList();
			 	activity.loadItems(true, false);
		 	 }		 
		 } catch (Exception e) {
			e.printStackTrace();
		 }
    	}          
}
