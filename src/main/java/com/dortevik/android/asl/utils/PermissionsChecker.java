package com.dortevik.android.asl.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks runtime permissions and, for an activity, requests them and reports the user's answer to
 * the listener given with the request. The activity forwards its onRequestPermissionsResult here.
 */
public class PermissionsChecker {

    /** Told the outcome of a permission request. */
    public interface OnPermissionChanged {
        /**
         * @param isAllowed true when every requested permission was granted
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, boolean isAllowed);
    }

    /** Remembers which permissions were once asked for, so "never ask again" can be told apart from "never asked". */
    private static final String PREFS_REQUESTED_PERMISSIONS = "permissions_checker_requested";

    private final Activity mActivity;
    private final SparseArray<OnPermissionChanged> mListeners = new SparseArray<>();

    public PermissionsChecker(Activity activity) {
        mActivity = activity;
    }

    /**
     * Checks the permissions and requests the missing ones.
     *
     * @return PERMISSION_GRANTED when all are granted, else PERMISSION_DENIED (the answer then goes
     * to the listener)
     */
    public int checkSelfPermission(String[] permissions, int requestCode, OnPermissionChanged listener) {
        return checkSelfPermission(permissions, true, requestCode, listener);
    }

    /**
     * @param withRequest request the missing permissions from the user
     * @return PERMISSION_GRANTED when all are granted, else PERMISSION_DENIED; when requested, the
     * answer goes to the listener
     */
    public int checkSelfPermission(String[] permissions, boolean withRequest, int requestCode, OnPermissionChanged listener) {
        int status = checkSelfPermission(mActivity, permissions);
        if (status != PackageManager.PERMISSION_GRANTED && withRequest) {
            if (listener != null) {
                mListeners.put(requestCode, listener);
            }
            markRequested(permissions);
            ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
        }
        return status;
    }

    /** True when the contacts may be read. */
    public boolean isContactsPermissionGranted() {
        return checkSelfPermission(mActivity, new String[]{Manifest.permission.READ_CONTACTS}) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the contacts permission is missing and the system will no longer show its
     * dialog: it was asked for before and the user chose not to be asked again. Only the app's
     * system settings page can grant it then.
     */
    public boolean isContactsNeverAskAgainActivated() {
        String permission = Manifest.permission.READ_CONTACTS;
        return !isContactsPermissionGranted()
                && wasRequested(permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
    }

    private SharedPreferences requestedPreferences() {
        return mActivity.getSharedPreferences(PREFS_REQUESTED_PERMISSIONS, Context.MODE_PRIVATE);
    }

    private void markRequested(String[] permissions) {
        SharedPreferences.Editor editor = requestedPreferences().edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }

    private boolean wasRequested(String permission) {
        return requestedPreferences().getBoolean(permission, false);
    }

    /** Passes the user's answer to the listener of the request. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionChanged listener = mListeners.get(requestCode);
        mListeners.remove(requestCode);
        if (listener == null) return;
        boolean allowed = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allowed = false;
                    break;
                }
            }
        }
        listener.onRequestPermissionsResult(requestCode, permissions, allowed);
    }

    /** @return PERMISSION_GRANTED when every permission is granted, else PERMISSION_DENIED */
    public static int checkSelfPermission(Context context, String[] permissions) {
        if (context == null || permissions == null) return PackageManager.PERMISSION_DENIED;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return PackageManager.PERMISSION_DENIED;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /** Permissions to read pictures and videos from the device. */
    public static String[] getReadMediaPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** Permissions a VoIP call can't go without: the microphone and the phone state. */
    public static String[] getVoipCallMandatoryPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    }

    public static boolean isVoipCallMandatoryPermissionsGranted(Context context) {
        return checkSelfPermission(context, getVoipCallMandatoryPermissions()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReadPhoneStatePermissionGranted(Context context) {
        return checkSelfPermission(context, new String[]{Manifest.permission.READ_PHONE_STATE}) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return true when, of the call permissions, only the phone permission is missing
     */
    public static boolean isNeedAskOnlyPhonePermissions(Activity activity) {
        return !isReadPhoneStatePermissionGranted(activity)
                && checkSelfPermission(activity, new String[]{Manifest.permission.RECORD_AUDIO}) == PackageManager.PERMISSION_GRANTED;
    }
}
