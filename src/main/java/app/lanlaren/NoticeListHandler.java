/*
 * Handles list results for the notice list activity on its looper thread. Message 4137 reports a
 * page fetch: it reloads items and requests a convert after a first page with results. It then
 * sets the status text and error toast from arg2 and the product DAO count. Message 4144, posted
 * by NoticeApiListener, runs the same status steps with another DAO filter.
 */
package app.lanlaren;

import android.os.Handler;
import android.os.Message;

final class NoticeListHandler extends Handler{
	private NoticeListVideoActivity activity;

	NoticeListHandler(NoticeListVideoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch(msg.what){
			case 4137:
				int res = msg.arg1;
				// A positive arg2 reloads items; the first flag is true only when requestPage is 1
				// or less, so page 3 calls loadItems(false, true).
				if(msg.arg2 > 0){
					if(activity.requestPage > 1) activity.loadItems(false, true);
					else activity.loadItems(true, true);
				}
				
				//第一页且有结果时请求转换
				if(activity.requestPage == 1 && res > 0){
					activity.requestItemConvert(false, true);
				}

				//发生错误
				if(msg.arg2 < 0){
					activity.showErrorToast(R.string.ioerror);
					//没有新的数据
					if(TuiTuiMainActivity.productDao.countByFilter(true, activity.requestCategoryId, 2) <= 0){
						activity.statusText.setText(R.string.loaddone_tips);
					}
					break;
				}
				// Reached only when arg2 is not negative, so a failed fetch never advances
				// confirmedPage.
				activity.confirmedPage = activity.requestPage;

				// With nothing stored after a non-error result, the list shows the done tip and
				// still raises an error toast.
				if(TuiTuiMainActivity.productDao.countByFilter(true, activity.requestCategoryId, 2) <= 0){
					activity.statusText.setText(R.string.loaddone_tips);
					activity.showErrorToast(R.string.ioerror);
					break;
				}
				//没有获取记录
				if(msg.arg2 == 0){
					// Zero new records while items are already stored shows the loading-more tip.
					activity.statusText.setText(R.string.loadmoring_tips);
				}
				break;
			// Same status steps as 4137, but with no reload and no confirmedPage update.
			case 4144:
				//发生错误
				if(msg.arg2 < 0){
					activity.showErrorToast(R.string.ioerror);
					//没有新的数据
					if(TuiTuiMainActivity.productDao.countByFilter(false, 0, 2) <= 0){
						activity.statusText.setText(R.string.loaddone_tips);
					}
					break;
				}
				if(TuiTuiMainActivity.productDao.countByFilter(false, 0, 2) <= 0){
					activity.statusText.setText(R.string.loaddone_tips);
					activity.showErrorToast(R.string.ioerror);
					break;
				}
				//没有获取记录
				if(msg.arg2 == 0){
					activity.statusText.setText(R.string.loadmoring_tips);
				}
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
