/*
 * Takes call-related broadcasts, but only after the application has finished initializing, and
 * turns each recognized action into a post on the EventBus held by ServiceManager. The call-state
 * path does the most work. It unwraps the call info and turns an invalid-account failure into a
 * session logout plus a plain FAILED state. It ends incoming calls that lack mandatory VoIP
 * permissions and reports them as missed instead of passing their state on. Managers are looked up
 * by the string keys "login", "call" and "preference". The bad-audio preference flag is set on
 * packet loss and cleared on disconnect, so it covers the call in progress.
 */
package com.dortevik.android.asl.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortevik.android.asl.events.AllCallsDisconnected;
import com.dortevik.android.asl.events.CallMediaChangedEvent;
import com.dortevik.android.asl.events.CallPackageLossEvent;
import com.dortevik.android.asl.events.CallStateChangedEvent;
import com.dortevik.android.asl.events.OomaCallStartedEvent;
import com.dortevik.android.asl.events.PermissionNotGrantedCallMissedEvent;
import com.dortevik.android.asl.events.RatingsCounterNeedsToBeUpdEvent;
import com.dortevik.android.asl.init.ApplicationInitializer;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.sip.events.SipDestroyedEvent;
import com.dortevik.android.asl.sip.models.CallInfoContaiter;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.PermissionsChecker;
import com.dortevik.call.CallInfo;
import com.dortevik.callmanager.CallState;
import com.dortevik.callmanager.CallType;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

public class SipCallBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "SipCallBroadcastReceiver: ";
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before initialization are dropped, not queued, so no event is
        // posted for them.
        if (!ApplicationInitializer.INSTANCE.isAppInitializedBlocking()) {
            ASLog.d(LOG_TAG + "onReceive: Ignore because app is not initialized");
            return;
        }
        // Kept because the permission check in processCallStateChangedAction reads this field
        // rather than its own context parameter.
        mContext = context;
        String action = intent.getAction();
        // An action matching none of the cases below is ignored.
        switch (action) {
            case "com.dortevik.office2.CALL_TRANSFER_CHANGED":
                processTransferStateChangedAction(intent);
                break;
            case "com.dortevik.office2.CALL_STARTED":
                processStartCallAction();
                break;
            case "com.dortevik.office2.CALL_STATE_CHANGED":
                processCallStateChangedAction(context, intent);
                break;
            case "com.dortevik.office2.CALL_MEDIA_CHANGED":
                processMediaStateChangedAction(intent);
                break;
            case "com.dortevik.office2.PKG_LOSS":
                processPkgLossAction();
                break;
            case "com.dortevik.office2.SIP_STACK_DESTROYED":
                processSipStackDestroyed();
                break;
        }
    }

    private void processTransferStateChangedAction(Intent intent) {
    }

    private void processStartCallAction() {
        ServiceManager.getInstance().getEventBus().post(new OomaCallStartedEvent());
    }

    private void processCallStateChangedAction(Context context, Intent intent) {
        ASLog.d(LOG_TAG + "Processing call state broadcast...");
        final ServiceManager serviceManager = ServiceManager.getInstance();
        EventBus bus = serviceManager.getEventBus();
        // The whole container travels on in the events, not just the CallInfo, so listeners also
        // get its connection time.
        CallInfoContaiter callInfoContaiter = Parcels.unwrap(intent.getParcelableExtra("call_info"));
        CallInfo callInfo = callInfoContaiter.getCallInfo();
        CallState callState = callInfo.getCallState();
        // The state is rewritten on the CallInfo itself, so the log line, the posted event and the
        // disconnect check below all see FAILED rather than FAILED_INVALID_ACC.
        if(callState == CallState.FAILED_INVALID_ACC){
            String callID = callInfo.getCallID();
            ASLog.d("CallBroadcastRec, call to "+callID+" FAILED_INVALID_ACC, setting logout");
            ((ILoginManager)serviceManager.getManager("login")).invalidateCurrentSession();
            ASLog.d("CallBroadcastRec, "+callID+" FAILED_INVALID_ACC, setting call state to FAILED");
            callState = CallState.FAILED;
            callInfo.setCallState(callState);
        }

        ASLog.d(LOG_TAG + "processCallStateChangedAction: callID = " + callInfo.getCallID() + ", callState = " + callState);

        ICallManager callManager = (ICallManager) ServiceManager.getInstance().getManager("call");

        // This returns before CallStateChangedEvent is posted, so listeners see only the
        // missed-call event for such a call. The check runs again on every state broadcast for
        // that call.
        if (callInfo.getCallType() == CallType.INCOMING
                && !PermissionsChecker.isVoipCallMandatoryPermissionsGranted(mContext.getApplicationContext())) {
            callManager.endCall(callInfo.getCallID());
            ServiceManager.getInstance().getEventBus().post(new PermissionNotGrantedCallMissedEvent());
            return;
        }

        bus.post(new CallStateChangedEvent(callInfoContaiter));

        if (callState == CallState.DISCONNECTED) {
            ((IPreferenceManager)ServiceManager.getInstance().getManager("preference"))
                    .putBoolean("key_bad_audio_need_to_show", false);
            // AllCallsDisconnected is posted only when the call manager reports no other active
            // call.
            if(!callManager.isActiveOomaCall()) {
                bus.post(new AllCallsDisconnected());
            }
            long connectionTime = callInfoContaiter.getConnectionTime();
            // A call that was never connected has a connection time of 0 and does not change the
            // ratings counter.
            if (connectionTime > 0){
                bus.post(new RatingsCounterNeedsToBeUpdEvent(callInfoContaiter));
            }
        }
    }

    private void processMediaStateChangedAction(Intent intent) {
        // A broadcast without the "media_info" extra is reported as not holding.
        boolean isRemoteHolding = intent.getBooleanExtra("media_info", false);
        ServiceManager.getInstance().getEventBus().post(new CallMediaChangedEvent(isRemoteHolding));
    }

    private void processPkgLossAction() {
        ((IPreferenceManager)ServiceManager.getInstance().getManager("preference"))
                .putBoolean("key_bad_audio_need_to_show", true);
        ServiceManager.getInstance().getEventBus().post(new CallPackageLossEvent());
    }

    private void processSipStackDestroyed() {
        ServiceManager.getInstance().getEventBus().post(SipDestroyedEvent.INSTANCE);
    }
}
