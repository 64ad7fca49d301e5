/*
 * Click handler bound to one NoticeListJingPinTuiJianActivity. It reads that activity's items list
 * at tap time rather than keeping a copy.
 */
package app.lanlaren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the tapped item's clickUrl in WebViewActivity. The item is found by the integer index kept
 * in the view's tag.
 */
final class ProductClickListener implements View.OnClickListener
{

    /**
     * The owning activity serves both as the source of items and as the context that starts
     * WebViewActivity.
     */
    private NoticeListJingPinTuiJianActivity activity;

    ProductClickListener(NoticeListJingPinTuiJianActivity activity)
    {
        this.activity = activity;
    }

    // 点击商品，进入查看详情
    @Override
    public final void onClick(View view)
    {
        try
        {
            // 捕获异常，防止类型错误
            int index = (Integer) view.getTag();
            // An index of -1, or one at or past items.size(), does nothing, so a stale tag after
            // the list shrinks opens nothing. A view without a tag fails while unboxing, and the
            // exception is printed below.
            if ((activity.items != null) && (index >= 0) && (index < activity.items.size()))
            {
                ProductItem item = (ProductItem) activity.items.get(index);
                if (item != null)
                {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    String title = item.title;
                    // Only the url and title are passed, unlike
                    // ListZheKouSearchOkActivity.accepts, which also sends is_save and the item
                    // itself.
                    bundle.putString("url", item.clickUrl);
                    bundle.putString("title", title);
                    intent.putExtras(bundle);
                    intent.setClass(activity, WebViewActivity.class);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
