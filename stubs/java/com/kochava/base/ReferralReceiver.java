// Stand-in for the Kochava attribution SDK's install referrer receiver, which no registry serves
// here. It records nothing.
package com.kochava.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
