/*
 * Routes VoIP calls through Android's self-managed telecom framework. Both place methods first
 * register a self-managed PhoneAccount for the active account and hand its handle to
 * TelecomManager. createNewCallConnection stores the single CallConnection that setAudioRoute,
 * getAudioRoute and endConnectionServiceCall act on. Until a connection has been created, and
 * again after it has been ended, those calls do nothing or return -1. Cellular-call detection asks
 * TelecomManager directly and does not depend on that connection.
 */
package com.dortevik.android.asl.sip;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.annotation.NonNull;

import com.dortevik.android.asl.events.PermissionNotGrantedCallMissedEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.PermissionsChecker;

class ConnectionServiceHelper implements IConnectionServiceHelper {
    /**
     * Keys inside EXTRA_OUTGOING_CALL_EXTRAS; the connection service side must read the dialed
     * number and the anonymity flag with these same keys.
     */
    public static final String OUTGOING_CALL_NUMBER = "call_number";
    public static final String IS_ANONYMOUS_CALL = "is_anonymous_call";

    private CallConnection mCallConnection;

    @Override
    public boolean placeIncomingCall(@NonNull final Context context,
                                     @NonNull final AccountModel activeAccount) {
        // Without the mandatory VoIP permissions an event is posted instead of ringing. When
        // another call is already in progress, the incoming call is dropped silently. The method
        // returns true on every path.
        if (PermissionsChecker.isVoipCallMandatoryPermissionsGranted(context)) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (!tm.isInCall()) {
                tm.addNewIncomingCall(
                        addAccountToTelecomManager(context, activeAccount),
                        null);
            }
        } else {
            ServiceManager.getInstance().getEventBus().post(new PermissionNotGrantedCallMissedEvent());
        }
        return true;
    }

    @Override
    public boolean placeOutgoingCall(@NonNull final Context context,
                                     @NonNull final AccountModel activeAccount,
                                     @NonNull final String phoneNumber,
                                     final boolean isAnonymous) {
        final TelecomManager tm = (TelecomManager) context
                .getSystemService(Context.TELECOM_SERVICE);
        // The phone account handle tells TelecomManager which self-managed account, and so which
        // connection service component, handles the call.
        final Bundle extras  = new Bundle();
        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                addAccountToTelecomManager(context, activeAccount));
        final Bundle callExtras = new Bundle();
        callExtras.putString(OUTGOING_CALL_NUMBER, phoneNumber);
        callExtras.putBoolean(IS_ANONYMOUS_CALL, isAnonymous);
        extras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, callExtras);
        // The URI carries the account login rather than the dialed number; the real destination
        // travels only in the OUTGOING_CALL_NUMBER extra.
        tm.placeCall(Uri.fromParts(PhoneAccount.SCHEME_TEL, activeAccount.getLogin(), null), extras);
        return true;
    }

    @Override
    public boolean isActiveGSMCall(final Context context) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        ASLog.d("support_q:ConnectionServiceHelper.isActiveGSMCall()  = " + tm.isInManagedCall());
        // isInManagedCall reports calls from managed connection services such as the system
        // dialer, not this app's self-managed calls.
        return tm.isInManagedCall();
    }

    @Override
    public CallConnection getCallConnection() {
        return mCallConnection;
    }

    @Override
    public CallConnection createNewCallConnection(final Context applicationContext) {
        // Overwrites any connection held so far; later audio-route and end calls act on this one.
        mCallConnection = new CallConnection(applicationContext);
        return mCallConnection;
    }

    @Override
    public void setAudioRoute(int route) {
        if (mCallConnection != null) {
            mCallConnection.setAudioRoute(route);
        }
    }

    @Override
    public int getAudioRoute() {
        // -1 means no route is known: either no connection exists yet, or telecom has not reported
        // an audio state for it.
        if (mCallConnection != null) {
            final CallAudioState state = mCallConnection.getCallAudioState();
            if (state != null) {
                return state.getRoute();
            }
        }
        return -1;
    }

    @Override
    public void endConnectionServiceCall(@NonNull final IConnectionServiceHelper.DisconnectReason reason) {
        DisconnectCause disconnectCause;
        // LOCAL and REJECTED map to matching DisconnectCause codes; any other reason is reported
        // as UNKNOWN.
        switch (reason) {
            case LOCAL:
                disconnectCause = new DisconnectCause(DisconnectCause.LOCAL);
                break;
            case REJECTED:
                disconnectCause = new DisconnectCause(DisconnectCause.REJECTED);
                break;
            default:
                disconnectCause = new DisconnectCause(DisconnectCause.UNKNOWN);
                break;
        }
        // The cause is set before destroy releases the connection. Clearing the reference
        // afterwards makes a second end call a no-op.
        if (mCallConnection != null) {
            mCallConnection.setDisconnected(disconnectCause);
            mCallConnection.destroy();
            mCallConnection = null;
        }
    }


    private PhoneAccountHandle addAccountToTelecomManager(@NonNull final Context context,
                                                          @NonNull final AccountModel activeAccount) {
        final TelecomManager tm = (TelecomManager) context
                .getSystemService(Context.TELECOM_SERVICE);
        // The handle ID is the SIP login, so each account keeps one handle that re-registration
        // replaces rather than duplicates. The label shown by the system is the account display
        // name.
        final String accountIdStr = activeAccount.getSipLogin();
        final ComponentName cn = new ComponentName(context, OomaConnectionService.class);
        final PhoneAccountHandle handle = new PhoneAccountHandle(cn, accountIdStr);
        PhoneAccount account = new PhoneAccount.Builder(handle, activeAccount.getDisplayName())
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED).build();
        tm.registerPhoneAccount(account);
        return handle;
    }
}
