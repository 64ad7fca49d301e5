package app.lanlaren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeItemAltUrlClickListener  implements View.OnClickListener{
	NoticeItemAltUrlClickListener (NoticeListVideoActivity activity) {
    	this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
    	try {
    		// Same tag rule as NoticeItemClickListener: an Integer index, with out-of-range and
    		// null items ignored. Opens shopClickUrl instead, under the same "url" and "title" extras.
    		int position = (Integer) view.getTag();
    		if ( (activity.items!=null) &&  0 <= position  && position < activity.items.size() ) {
    			ProductItem item = (ProductItem) activity.items.get(position);
    			if ( item!=null ) {
    				// 在网页界面中打开备用链接
    				Intent intent = new Intent();
    				Bundle bundle = new Bundle();
    				String title = item.title;
    				bundle.putString("url", item.shopClickUrl);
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
