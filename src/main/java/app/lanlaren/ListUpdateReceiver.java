/*
 * Broadcast receiver built from NoticeListAppTuiJianActivity without keeping it; it reads each
 * intent's action and compares it with the list-update and phone-state action strings.
 */
package app.lanlaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ListUpdateReceiver extends BroadcastReceiver {
    ListUpdateReceiver(NoticeListAppTuiJianActivity activity) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent, or any other exception, is caught here and printed.
        try {
            String action = intent.getAction();
            if ("app.lanlaren.update_listview".equals(action)) {
                intent.getIntExtra("pushmsgid", -1);
                intent.getIntExtra("update_type", -1);
            } else {
                "app.lanlaren.phone_statechange".equals(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
