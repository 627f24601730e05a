/*
 * Places ordinary and emergency calls on top of AbsCallHelper. On a device with telephony, an
 * emergency number goes to the system dialer. The number is kept in a static field, and a static
 * call-state listener clears it once the phone goes off-hook. When the user comes back,
 * showEmergencyDialogIfNeeded checks that field: if the dialer call never went off-hook, it offers
 * to place the call through the app, and either way it unregisters the listener. Calls through the
 * app first pass checkNetworkStatus and then go to makeCallWithCheckPermissions.
 */
package com.dortevik.mobile.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.MaterialDialogFragment;

public class CallHelper extends AbsCallHelper {

    private static CallHelper mInstance;
    /**
     * Number handed to the system dialer that has not yet been seen going off-hook; null
     * otherwise. It is static, so it is shared by every use of the class and outlives the activity
     * that set it.
     */
    private static String sEmergencyNumber;

    public static CallHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CallHelper();
        }

        return mInstance;
    }

    /**
     * Gets the dial number for a parked-call slot from the call manager and dials it like any
     * outgoing call, passing false as the last argument, as the app-side emergency path does too.
     */
    public void unparkCall(AppCompatActivity activity, int slot) {
        if (!checkNetworkStatus()) return;

        ICallManager callManager = (ICallManager) ServiceManager.getInstance().getManager("call");
        String number = callManager.getParkedSlotDialNumber(slot);
        makeCallWithCheckPermissions((BaseActivity) activity, number, false);
    }

    /**
     * Reads the caller-ID blocking prefix from the current country in the app config; returns null
     * while no config is available.
     */
    protected static String getBlockCallerIdPrefix() {
        String prefix = null;
        AppConfigManager appConfigManager = (AppConfigManager) ServiceManager.getInstance().getManagerV2("app_config_manager");
        AppConfig appConfig = appConfigManager.getAppConfig();

        if (appConfig != null) {
            prefix = appConfig.getCountry().getBlockCallerIdPrefix();
        }

        return prefix;
    }

    void handleEmergencyNumber(AppCompatActivity activity, String number)
    {
        makeEmergencyCall(activity, number);
    }

    private void makeEmergencyCall(AppCompatActivity activity, String number)
    {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        // Devices with telephony use the native dialer, others place the call through the app
        if (telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            callByNativeApp(activity, number);
        } else {
            makeEmergencyCallUsingApp(activity, number);
        }
    }

    private void makeEmergencyCallUsingApp(AppCompatActivity activity, String number) {
        if (checkNetworkStatus()) {
            makeCallWithCheckPermissions((BaseActivity) activity, number, false);
        }
    }

    /**
     * A non-null number means the dialer call never went off-hook, so the user is asked whether to
     * call through the app. The number is passed to the dialog before removePhoneStateListener
     * clears the field, so the dialog keeps it. Returns whether the dialog was shown.
     */
    public boolean showEmergencyDialogIfNeeded(AppCompatActivity activity) {
        if (sEmergencyNumber != null) {
            showOomaEmergencyCallDialog(activity, sEmergencyNumber);
            removePhoneStateListener(activity);
            return true;
        }

        removePhoneStateListener(activity);
        return false;
    }

    /**
     * Yes places the call through the app, subject to the network check; No only dismisses the
     * dialog.
     */
    private void showOomaEmergencyCallDialog(AppCompatActivity activity, String number) {
        MaterialDialogFragment.createDialog(
                activity.getString(R.string.EmergencyCall),
                activity.getString(R.string.DlgEmergencyCallOomaMsg, number),
                activity.getString(R.string.Yes),
                activity.getString(R.string.No),
                new MaterialDialogFragment.OnClickDialogListener() {
                    @Override
                    public void onDialogPositiveClick(DialogFragment dialog) {
                        makeEmergencyCallUsingApp(activity, number);
                        dialog.dismiss();

                    }

                    @Override
                    public void onDialogNegativeClick(DialogFragment dialog) {
                        dialog.dismiss();
                    }
                }
        ).show(activity.getSupportFragmentManager());
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user. The number is stored and the listener registered before the dialer starts, so an early
     * off-hook change is not missed.
     */
    private static void callByNativeApp(final Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        sEmergencyNumber = number;
        setPhoneStateListener(context);
        context.startActivity(intent);
    }

    /**
     * One listener object serves every call, so listen with LISTEN_NONE in
     * removePhoneStateListener undoes the registration made in setPhoneStateListener. Only the
     * off-hook state clears the pending number; ringing and idle leave it set.
     */
    private static final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                sEmergencyNumber = null;
            }
        }
    };

    private static void setPhoneStateListener(final Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private static void removePhoneStateListener(final Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Cleared here so a later check finds nothing pending until callByNativeApp runs again.
        sEmergencyNumber = null;
        manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Always returns false.
     */
    static boolean isBlockOutboundCallerID() {
        return false;
    }
}
