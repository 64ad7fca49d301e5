/*
 * Handler for NoticeListAppTuiJianActivity that reports the outcome of a list load sent in
 * messages with what 4115, with arg1 as the status.
 */
package app.lanlaren;

import android.os.Handler;
import android.os.Message;

import com.a.http.ApiConfig;

final class ActivityMessageHandler extends Handler {
    private NoticeListAppTuiJianActivity activity;

    ActivityMessageHandler(NoticeListAppTuiJianActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 4115:
                    if (message.arg1 == ApiConfig.statusOk) {
                        // Bit 4 is OR-ed into the shared static flags even when the list turns out
                        // empty, so a flags value of 1 becomes 5.
                        NoticeListAppTuiJianActivity.loadFlags |= 4;
                        if (this.activity.tribeList == null || this.activity.tribeList.size() <= 0) {
                            this.activity.showToast(R.string.no_data);
                            break;
                        }
                    } else {
                        this.activity.showToast(R.string.network_failuer);
                        break;
                    }
            }
            // break leaves only the switch, so this line runs for every message, the toast cases
            // included.
            super.handleMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
