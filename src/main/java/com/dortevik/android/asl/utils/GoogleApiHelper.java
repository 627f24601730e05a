/*
 * Wraps GoogleApiAvailability. checkGoogleApiStatus logs and returns the availability code for the
 * application context. showErrorDialogIfUserRecoverable checks again against the activity and
 * shows the Play services resolution dialog only for user-resolvable errors, returning whether it
 * did. A success code is not a resolvable error, so the dialog method returns false when services
 * are available.
 */
package com.dortevik.android.asl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.common.GoogleApiAvailability;

public final class GoogleApiHelper {

    public static int checkGoogleApiStatus(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(context.getApplicationContext());
        ASLog.d("Check google play services availability, resultCode - " + resultCode);
        return resultCode;
    }

    public static boolean showErrorDialogIfUserRecoverable(Activity activity,
                                                           int errorRequestCode,
                                                           DialogInterface.OnCancelListener listener) {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(activity);
        if (googleAPI.isUserResolvableError(resultCode)) {
            // errorRequestCode is the request code the dialog uses for its resolution flow;
            // listener runs if the user cancels the dialog.
            googleAPI.showErrorDialogFragment(activity, resultCode, errorRequestCode, listener);

            return true;
        }
        return false;
    }

    /**
     * Google Play services are missing or unusable (status from checkGoogleApiStatus).
     */
    public static class GoogleApiException extends Exception {
        /**
         * Holds the availability code that caused the exception, so a handler can pass it to the
         * dialog helper.
         */
        private final int mStatus;

        public GoogleApiException(int status) {
            super("Google Play services unavailable, status " + status);
            mStatus = status;
        }

        public int getStatus() {
            return mStatus;
        }
    }
}
