/*
 * Turns sync and cell-call broadcasts into notifications once the app is initialized. A sync
 * broadcast carries missed-call and unread-voicemail counts, which decide whether notifications
 * are shown or cleared. A cell-call broadcast shows an incoming-call notification with the contact
 * name.
 */
package com.dortevik.mobile.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortevik.android.asl.init.ApplicationInitializer;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.mobile.R;
import com.dortevik.mobile.notifications.NotificationsController;

public class SyncBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "SyncBroadcastReceiver: ";
    /**
     * Stands for a count extra that was not sent.
     */
    private final int INVALID_VALUE = -1;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Broadcasts that arrive before the app is initialized are dropped, not queued.
        if (!ApplicationInitializer.INSTANCE.isAppInitializedBlocking()) {
            ASLog.d(LOG_TAG + "onReceive: Ignore because app is not initialized");
            return;
        }

        if ("com.dortevik.office2.SYNC_ACTION".equals(intent.getAction())) {
            processSyncAction(context, intent);
        } else if ("com.dortevik.office2.CELL_CALL_ACTION".equals(intent.getAction())) {
            String contactName = intent.getStringExtra("contact_name");
            NotificationsController.showIncomingCellCallNotification(context.getApplicationContext(), contactName);
        }
    }

    private void processSyncAction(final Context context, Intent intent) {
        int missedCalls = intent.getIntExtra("calls_count", INVALID_VALUE);
        int unreadVms = intent.getIntExtra("vm_count", INVALID_VALUE);

        Context appContext = context.getApplicationContext();
        // A positive count shows the notification, zero cancels it, and a missing extra (-1)
        // leaves it as it is.
        if (missedCalls > 0) {
            String lastNumber = intent.getStringExtra("contact_name");
            // The literal Anonymous is replaced by its localized string.
            if (!TextUtils.isEmpty(lastNumber) && lastNumber.equals("Anonymous")) {
                lastNumber = context.getString(R.string.Anonymous);
            }

            NotificationsController.showMissedCallsNotification(appContext, missedCalls, lastNumber);
        } else if (missedCalls == 0) {
            NotificationsController.cancelMissedCallsNotification(appContext);
        }

        // Only positive voicemail counts act; a zero count does not cancel the voicemail
        // notification here.
        if (unreadVms > 0) {
            String boxId = intent.getStringExtra("vm_box_id");
            String boxName = intent.getStringExtra("vm_box_name");
            NotificationsController.showUnreadVoicemailsNotification(appContext, unreadVms, boxId, boxName);
        }
    }
}
