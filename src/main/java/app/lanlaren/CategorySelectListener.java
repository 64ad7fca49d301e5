package app.lanlaren;

import android.content.DialogInterface;

/**
 * Position which indexes two parallel resource arrays, names and ids. Both must keep the same order
 * and length.
 */
final class CategorySelectListener implements DialogInterface.OnClickListener {
    private NoticeListJingPinTuiJianActivity activity;

    CategorySelectListener(NoticeListJingPinTuiJianActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        try {
            this.activity.isRefreshing = false;
            String[] names = this.activity.getResources().getStringArray(R.array.category_items);
            String[] ids = this.activity.getResources().getStringArray(R.array.category_ids);
            // which is checked against both arrays, so a shorter array makes the choice a no-op.
            if (ids != null && ids.length > which && names != null && names.length > which && names[which] != null && ids[which] != null) {
                this.activity.titleView.setText(names[which]);
                int id = AsyncImageLoader.parseInt(ids[which]);
                // A reload happens only when the id changes. Picking the current category again
                // just resets the label.
                if (this.activity.categoryId != id) {
                    this.activity.categoryId = id;
                    if (TuiTuiMainActivity.appState != null) {
                        TuiTuiMainActivity.appState.categoryId = this.activity.categoryId;
                    }
                    // Paging is reset before clearList and loadProducts, so the reload starts from
                    // page 0 with no finished flag left over.
                    this.activity.pageNo = 0;
                    this.activity.lastPageNo = 0;
                    this.activity.endReached = false;
                    this.activity.clearList();
                    this.activity.loadProducts(true, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
