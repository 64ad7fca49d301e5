/*
 * Feeds a list of AppItem entries into a list view: getCount and getItem read the list passed in,
 * and getView inflates one row per position with the name, an optional time and an icon. The icon
 * goes through AsyncImageLoader; a drawable it returns at once is set right away, otherwise a
 * callback wrapping the ImageView is handed to the loader. Built rows stay in the cache until
 * clear, so later edits to an item don't show in its row before then.
 */
package app.lanlaren;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items come from the caller's list, not from ArrayAdapter's own storage. Each row is built once
 * per position and kept in rowCache, and convertView is never reused.
 */
public final class TuiItemAdapter extends ArrayAdapter {
    /**
     * Held by reference, so items the caller adds or removes change getCount.
     */
    private List items = null;
    /**
     * Maps position to its finished row view; entries last until clear.
     */
    private Map rowCache = new HashMap();
    private AsyncImageLoader imageLoader = new AsyncImageLoader();

    public TuiItemAdapter(NoticeListAppTuiJianActivity activity, List list) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(activity, 0);
        this.items = list;
    }

    private AppItem getListItem(int position) {
        try {
            if (this.items == null) {
                return null;
            }
            // An index outside the list throws, which the catch turns into null.
            return (AppItem) this.items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override // android.widget.ArrayAdapter
    public final void clear() {
        if (this.rowCache != null) {
            this.rowCache.clear();
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final int getCount() {
        try {
            if (this.items != null) {
                return this.items.size();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final Object getItem(int position) {
        return getListItem(position);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final long getItemId(int position) {
        // The position doubles as the id, so ids move when items shift.
        return position;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = (View) this.rowCache.get(position);
        if (row == null) {
            try {
                row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.app_list_item_aty_tui_jian, (ViewGroup) null);
                // If this returns null, the next line throws; the catch then leaves row as the
                // bare inflated view, uncached, so a later call builds it again.
                AppItem listItem = getListItem(position);
                ((TextView) row.findViewById(R.id.app_title)).setText(listItem.name);
                if (listItem.time != null && !listItem.time.equals("")) {
                    TextView textView = (TextView) row.findViewById(R.id.app_time);
                    // The time row is shown only for a non-empty time.
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(listItem.time);
                }
                ImageView imageView = (ImageView) row.findViewById(R.id.app_icon);
                String str = listItem.icon;
                if (str != null && !str.equals("")) {
                    Drawable loadDrawable = this.imageLoader.loadDrawable(str, true, new ImageViewCallback(this, imageView));
                    if (loadDrawable != null) {
                        imageView.setImageDrawable(loadDrawable);
                    }
                }
                // Cached only after every field is set, so a row that failed part way is not kept.
                this.rowCache.put(position, row);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null if inflating threw on a position not yet cached.
        return row;
    }
}
