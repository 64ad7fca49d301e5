package app.lanlaren;

import android.content.DialogInterface;

/**
 * Position i indexes two parallel resource arrays, names and ids. Both must keep the same order
 * and length.
 */
final class CategorySelectListener implements DialogInterface.OnClickListener {
    private NoticeListJingPinTuiJianActivity activity;

    CategorySelectListener(NoticeListJingPinTuiJianActivity noticelistjingpintuijianactivity) {
        this.activity = noticelistjingpintuijianactivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            this.activity.isRefreshing = false;
            String[] stringArray = this.activity.getResources().getStringArray(R.array.category_items);
            String[] stringArray2 = this.activity.getResources().getStringArray(R.array.category_ids);
            // i is checked against both arrays, so a shorter array makes the choice a no-op.
            if (stringArray2 != null && stringArray2.length > i && stringArray != null && stringArray.length > i && stringArray[i] != null && stringArray2[i] != null) {
                this.activity.titleView.setText(stringArray[i]);
                int parseInt2 = AsyncImageLoader.parseInt(stringArray2[i]);
                // A reload happens only when the id changes. Picking the current category again
                // just resets the label.
                if (this.activity.categoryId != parseInt2) {
                    this.activity.categoryId = parseInt2;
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
