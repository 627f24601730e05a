/*
 * Links the app to Firebase Crashlytics. start checks whether the previous run crashed and, if so,
 * reports a placeholder CrashData through the logger manager. That record has a generic name,
 * "N/A" id and reason, and the current time. setUserId tags later crash reports with an ID built
 * from login and account number.
 */
package com.dortevik.android.asl.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;

public final class CrashHandler implements ICrashHandler {

    private static final String DEFAULT_CONTACT_INFO = "";

    @Override
    public void start(Context context) {
        FirebaseCrashlytics fireBaseCrashlytics = FirebaseCrashlytics.getInstance();
        if (fireBaseCrashlytics.didCrashOnPreviousExecution()) {
            onNewCrashesFound();
        }
    }

    @Override
    public void setUserId(String login, String accountNumber) {
        // An empty login gives an empty ID whatever the account number is. ("user", "42") gives
        // "user-42", and ("user", "") gives "user".
        String userId = "";
        if (!TextUtils.isEmpty(login)) {
            if (!TextUtils.isEmpty(accountNumber)) {
                userId = login + "-" + accountNumber;
            } else {
                userId = login;
            }
        }

        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    private void onNewCrashesFound() {
        CrashData crashData = getDetails();
        ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        // The record carries no detail from the earlier crash itself; only its time of reporting
        // comes from this run.
        logger.logCSLEventSystemCrash(crashData, true);
    }

    private CrashData getDetails() {
        CrashData data = new CrashData();
        data.setName("Crash occurred");
        data.setId("N/A");
        data.setReason("N/A");
        data.setDate(System.currentTimeMillis());

        return data;
    }
}
