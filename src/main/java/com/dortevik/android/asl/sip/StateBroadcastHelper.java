/*
 * Static helpers build intents for SipWrapper's action constants and send each as a broadcast
 * limited to the app's own package. Call info goes in as a Parceler wrapper, media state as a
 * boolean extra. broadcastCallStartedIntent can also start an activity with the very same intent.
 */
package com.dortevik.android.asl.sip;

import android.content.Context;
import android.content.Intent;

import com.dortevik.android.asl.sip.models.CallInfoContaiter;

import org.parceler.Parcels;

public class StateBroadcastHelper {

    public static void broadcastPkgLossIntent(final Context context) {
        Intent intent = new Intent(SipWrapper.ACTION_PKG_LOSS);
        prepareIntentAndBroadcast(context, intent);
    }

    public static void broadcastCallStartedIntent(final Context context, final CallInfoContaiter callInfo, final boolean startActivity) {
        Intent intent = new Intent(SipWrapper.ACTION_CALL_STARTED);
        intent.putExtra(SipWrapper.EXTRA_CALL_INFO, Parcels.wrap(callInfo));
        // setFlags replaces any existing flags; prepareIntentAndBroadcast then adds NEW_TASK with
        // addFlags, so SINGLE_TOP is kept.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        prepareIntentAndBroadcast(context, intent);

        if (startActivity) {
            // The same intent, already restricted to this package, is reused. NEW_TASK lets
            // startActivity work from a non-activity context.
            context.startActivity(intent);
        }
    }

    public static void broadcastCallStateIntent(final Context context, final CallInfoContaiter callInfo) {
        Intent intent = new Intent(SipWrapper.ACTION_CALL_STATE_CHANGED);
        intent.putExtra(SipWrapper.EXTRA_CALL_INFO, Parcels.wrap(callInfo));
        prepareIntentAndBroadcast(context, intent);
    }

    public static void broadcastMediaStateIntent(final Context context, boolean mediaIsActive) {
        Intent intent = new Intent(SipWrapper.ACTION_CALL_MEDIA_CHANGED);
        intent.putExtra(SipWrapper.EXTRA_MEDIA_INFO, mediaIsActive);
        prepareIntentAndBroadcast(context, intent);
    }

    public static void broadcastTransferStateIntent(final Context context) {
        Intent intent = new Intent(SipWrapper.ACTION_CALL_TRANSFER_CHANGED);
        prepareIntentAndBroadcast(context, intent);
    }

    /**
     * Each broadcast in this class goes through here. setPackage keeps delivery inside this app;
     * the activity flag only matters when the intent is also started as an activity.
     */
    private static void prepareIntentAndBroadcast(final Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
