/*
 * When a list row is tapped, opens that product's clickUrl in WebViewActivity. The row index is
 * read from the view's tag, and the URL and the item title are passed as the "url" and "title"
 * extras.
 */
package app.lanlaren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeItemClickListener implements View.OnClickListener{
    NoticeItemClickListener (NoticeListVideoActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
    	try {
    		// The tag must be an Integer. A missing or non-Integer tag throws, the exception is
    		// printed below, and the tap does nothing.
    		int position = (Integer) view.getTag();
    		// With 3 items, tags 0 to 2 open a page, while 3 or -1 are ignored. A null item at a
    		// valid index is ignored too.
    		if ( (activity.items!=null) &&  0 <= position  && position < activity.items.size() ) {
    			ProductItem item = (ProductItem) activity.items.get(position);
    			if ( item!=null ) {
    				// 在网页界面中打开商品链接
    				Intent intent = new Intent();
    				Bundle bundle = new Bundle();
    				String title = item.title;
    				bundle.putString("url", item.clickUrl);
    				bundle.putString("title", title);
    				intent.putExtras(bundle);
    				intent.setClass(this.activity, WebViewActivity.class);
    				this.activity.startActivity(intent);
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
	private NoticeListVideoActivity activity;
}
