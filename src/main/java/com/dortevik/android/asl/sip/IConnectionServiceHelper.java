/*
 * Contract for placing, routing and ending calls through Android telecom; ConnectionServiceHelper
 * implements it with a self-managed phone account, and EmptyConnectionServiceHelper implements it
 * with no-ops.
 */
package com.dortevik.android.asl.sip;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.sip.telecom.CallConnection;

public interface IConnectionServiceHelper {
    boolean placeIncomingCall(@NonNull Context context, @NonNull AccountModel activeAccount);
    boolean placeOutgoingCall(@NonNull Context context,
                              @NonNull AccountModel activeAccount,
                              @NonNull String phoneNumber,
                              final boolean isAnonymous);
    boolean isActiveGSMCall(final Context context);
    CallConnection getCallConnection();
    CallConnection createNewCallConnection(Context applicationContext);
    void setAudioRoute(int route);
    int getAudioRoute();
    void endConnectionServiceCall(@NonNull DisconnectReason reason);

    /**
     * ConnectionServiceHelper maps these to DisconnectCause LOCAL and REJECTED.
     */
    enum DisconnectReason {
        REJECTED, LOCAL
    }
}
