/*
 * No-op implementation of IConnectionServiceHelper. The place methods report false, connection and
 * audio-route calls do nothing or return null or -1, and only cellular-call detection does real
 * work, through TelephonyManager instead of telecom.
 */
package com.dortevik.android.asl.sip;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.sip.telecom.CallConnection;

class EmptyConnectionServiceHelper implements IConnectionServiceHelper {

    @Override
    public boolean placeIncomingCall(@NonNull final Context context,
                                     @NonNull final AccountModel activeAccount) {
        return false;
    }

    @Override
    public boolean placeOutgoingCall(@NonNull final Context context,
                                     @NonNull final AccountModel activeAccount,
                                     @NonNull final String phoneNumber,
                                     final boolean isAnonymous) {
        return false;
    }

    @Override
    public boolean isActiveGSMCall(final Context context) {
        // Any state other than idle, meaning ringing or off-hook, counts as an active cellular
        // call.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    @Override
    public CallConnection getCallConnection() {
        return null;
    }

    @Override
    public CallConnection createNewCallConnection(final Context applicationContext) {
        return null;
    }

    @Override
    public void setAudioRoute(int route) {
        // do nothing
    }

    @Override
    public int getAudioRoute() {
        // Same -1 "no route" value that ConnectionServiceHelper returns when it holds no
        // connection.
        return -1;
    }

    @Override
    public void endConnectionServiceCall(@NonNull final IConnectionServiceHelper.DisconnectReason reason) {

    }

}
