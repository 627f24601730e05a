/*
 * Reacts to system locale changes. After a quick asynchronous app init, it pushes the new default
 * locale into the localization manager and records both the app and the system locale strings with
 * the logger. Any other action is only logged.
 */
package com.dortevik.mobile.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortevik.android.asl.init.ApplicationInitializer;
import com.dortevik.android.asl.localization.manager.ILocalizationManager;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.utils.ASLog;

import java.util.Locale;

public class LocaleChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ASLog.i("LocaleChangeReceiver: action : " + action);

        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // The manager work runs in the callback once the quick init has finished, not directly
            // inside onReceive.
            ApplicationInitializer.INSTANCE.quickInitAsync(() -> {
                ServiceManager manager = ServiceManager.getInstance();
                ILoggerManager loggerManager = (ILoggerManager) manager.getManager("logger");
                ILocalizationManager localizationManager = (ILocalizationManager) manager.getManager("localization");
                // Applied first, so the app locale read on the next line already reflects the new
                // system locale.
                localizationManager.applySystemLocale(Locale.getDefault());
                loggerManager.setAppLocale(com.dortevik.android.asl.utils.SystemUtils.convertLocaleToString(localizationManager.getCurrentAppLocale()));
                loggerManager.setSysLocale(com.dortevik.android.asl.utils.SystemUtils.convertLocaleToString(Locale.getDefault()));
            });
        }
    }
}
