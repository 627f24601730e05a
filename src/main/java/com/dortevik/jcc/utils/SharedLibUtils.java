/*
 * Reads device state (connectivity, carrier name, battery, power saver) and keeps a few values in
 * one private SharedPreferences file that every stored setting here uses. getNetworkStatus saves
 * the status it computes, so getOldNetworkStatus returns whatever the previous getNetworkStatus
 * call stored. setLastUploadTime stamps the current time that needToUploadLogsByTimeout measures
 * from, and setForcefully and isForcefully write and read a flag. Writes use apply(), which
 * updates the in-memory preferences at once and saves to disk in the background.
 */
package com.dortevik.jcc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.dortevik.jcc.types.CLTypes;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SharedLibUtils {
    private static final String PREFERENCES_FILENAME = "ooma_sl_preferences";
    private static final String NETWORK_STATUS = "network_status";
    private static final String LAST_SEND_TIME = "last_send_time";
    private static final String IS_FORCEFULLY = "is_forcefully";


    private static final String RETRY_UPLOAD = "retry_upload";
    /**
     * Minimum gap, in hours, between log uploads as checked by needToUploadLogsByTimeout.
     */
    private static final int UPLOAD_INTERVAL_H = 24;

    /**
     * Wi-Fi is checked before mobile data, so a device connected to both reports
     * REACHABLE_VIA_WIFI; with neither connected the result stays NOT_REACHABLE. The result is
     * saved on each call, overwriting the value getOldNetworkStatus reads.
     */
    public static CLTypes.NetworkStatus getNetworkStatus(Context context){
        CLTypes.NetworkStatus mEndpointNetworkStatus = CLTypes.NetworkStatus.NOT_REACHABLE;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNwInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNwInfo != null && wifiNwInfo.isConnected()) {
            mEndpointNetworkStatus = CLTypes.NetworkStatus.REACHABLE_VIA_WIFI;
        } else {
            NetworkInfo wwanNwInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wwanNwInfo != null && wwanNwInfo.isConnected()) {
                mEndpointNetworkStatus = CLTypes.NetworkStatus.REACHABLE_VIA_WWAN;
            }
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(NETWORK_STATUS, mEndpointNetworkStatus.getValue());
        editor.apply();
        return mEndpointNetworkStatus;
    }

    public static CLTypes.NetworkStatus getOldNetworkStatus(Context context){
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // The stored int is used as an index into values(), so the saved getValue() is read back
        // as a position; before any save the default 0 selects the first constant.
        int savedStatus = pref.getInt(NETWORK_STATUS, 0);
        return CLTypes.NetworkStatus.values()[savedStatus];
    }

    public static String getCarrierName(Context context){
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tManager.getNetworkOperatorName();
    }

    public static double getBatteryLevel(Context context){
        double batteryLevel = -1;

        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent without subscribing; if none is available the result stays -1.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if(batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Level is scaled to a percentage, e.g. level 45 on scale 100 gives 45.0.
            batteryLevel = ((float) level / (float) scale) * 100.0f;
        }
        return batteryLevel;
    }

    public static boolean isPowerSaverActive(Context context) {
        PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pManager != null && pManager.isPowerSaveMode();
    }

    public static void setLastUploadTime(Context context) {
        Date curDate = new Date();
        long curTime = curDate.getTime();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(LAST_SEND_TIME, curTime);
        editor.apply();
    }

    public static boolean needToUploadLogsByTimeout(Context context) {
        Date nowDate = new Date();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // With no stored time the default 0 makes the gap the whole epoch time, so the first check
        // returns true.
        long lastLogRequest = pref.getLong(LAST_SEND_TIME, 0);
        long timeoutMs = nowDate.getTime() - lastLogRequest;

        // 24 hours is 86,400,000 ms; the comparison is inclusive, so a gap of exactly 24 hours
        // triggers an upload while 23 hours does not.
        return TimeUnit.HOURS.toMillis(UPLOAD_INTERVAL_H) <= timeoutMs;
    }

    public static boolean isForcefully(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return pref.getBoolean(IS_FORCEFULLY, false);
    }

    public static void setForcefully(Context context, boolean forcefully) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(IS_FORCEFULLY, forcefully);
        editor.apply();
    }
}
