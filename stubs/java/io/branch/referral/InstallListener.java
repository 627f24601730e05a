// Stand-in for the Branch SDK's install referrer receiver, which the served Branch library
// (5.2.0, and 5.0.0) no longer has. It records nothing.
package io.branch.referral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
