/*
 * Once registered through register, listens for the system connectivity broadcast and, on each
 * change, tells the app's own ConnectivityManager to refresh its state. It also logs a
 * network-changed event when a user session and an app call are both active.
 */
package com.dortevik.android.asl.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.init.ApplicationInitializer;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.network.ConnectivityManager;

public class ConnectivityReceiver extends BroadcastReceiver {

  public void register(Context context) {
    SystemUtils.registerReceiver(context, this,
        new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION), true);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Broadcasts that arrive before app initialization, or while an account request is running,
    // are dropped completely, so no connectivity refresh happens for them.
    if (!ApplicationInitializer.INSTANCE.isAppInitializedBlocking()) {
      ASLog.d("ConnectivityReceiver: onReceive: Ignore because app is not initialized");
      return;
    }

    String action = intent.getAction();
    ServiceManager sm = ServiceManager.getInstance();
    if (((IAccountManager) sm.getManager("account")).isAccountRequestInProgress()) {
      return;
    }

    if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
      ASLog.d("ConnectivityReceiver:: Intent.CONNECTIVITY_ACTION");
      boolean connected;

      NetworkInfo networkInfo = intent.getParcelableExtra(
          android.net.ConnectivityManager.EXTRA_NETWORK_INFO);
      // The NetworkInfo state CONNECTED decides; without that extra, a missing
      // EXTRA_NO_CONNECTIVITY defaults to true and counts as disconnected.
      if (networkInfo != null) {
        connected = networkInfo.getState().equals(NetworkInfo.State.CONNECTED);
      } else {
        connected = !intent.getBooleanExtra(
            android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
      }

      ConnectivityManager cm =
          (ConnectivityManager) ServiceManager.getInstance().getManagerV2("connectivityManager");
      cm.updateConnectivityState();
      // connected is computed only for this log line, and updateConnectivityState runs whatever
      // its value.
      ASLog.d("SIP_State: ConnectivityReceiver: connected = " + connected);

      // The login manager is asked first, and the call manager only if the user session is active.
      if (((ILoginManager) sm.getManager("login")).isUserSessionActive()
          && ((ICallManager) sm.getManager("call")).isActiveOomaCall()) {
        ((ILoggerManager) sm.getManager("logger")).logCSLEventSystemNetworkChanged();
      }
    }
  }
}
