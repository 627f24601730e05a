/*
 * Listens for the app's online state broadcast. When the configuration asks for a service status
 * display, it shows the application status notification on "online" and cancels it otherwise.
 */
package com.dortevik.mobile.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.models.ConfigurationModel;

public class OnlineStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.dortevik.office2.ONLINE_STATE_CHANGED".equals(intent.getAction())) {
            IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
            ConfigurationModel config = configurationManager.getConfiguration();
            // A null configuration or a disabled status display ignores the broadcast entirely.
            if (config != null && config.isNeedShowServiceStatus()) {
                // A missing is_online extra counts as false, so the status notification is
                // cancelled.
                boolean isOnline = intent.getBooleanExtra("is_online", false);
                if (isOnline) {
                    NotificationUtils.showApplicationStatusNotification(context);
                } else {
                    NotificationUtils.cancelApplicationStatusNotification(context);
                }
            }
        }
    }
}
