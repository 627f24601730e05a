/*
 * Each broadcast is first passed to fresh Branch and Kochava receiver instances, in that order.
 * After that, the referrer extra is persisted through the preference manager.
 */
package com.dortevik.mobile.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kochava.base.ReferralReceiver;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;

import io.branch.referral.InstallListener;

// Forwards install referrer broadcasts to the Branch and Kochava SDKs and stores the referrer string
public class CustomReferrerListener extends BroadcastReceiver {
    private static final String REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        new InstallListener().onReceive(context, intent);
        new ReferralReceiver().onReceive(context, intent);
        trackReferrer(intent.getStringExtra(REFERRER));
    }

    private void trackReferrer(String referrer) {
        // A broadcast without a referrer extra is skipped, so any value already saved under
        // key_referrer stays.
        if (referrer != null) {
            ((IPreferenceManager) ServiceManager.getInstance().getManager("preference"))
                    .putString("key_referrer", referrer);
        }
    }
}
