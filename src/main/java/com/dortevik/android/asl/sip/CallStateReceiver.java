/*
 * Receives callbacks from the native call manager and passes them on to the rest of the app. A
 * call-state change is wrapped in a CallInfoContaiter and stamped with a connection time on
 * CONNECTED or DISCONNECTED, then broadcast. Hold changes go to the "call" manager's publisher and
 * are also broadcast. Transfer results go onto the event bus, and voice quality goes to the
 * publisher. One connectionTime field is shared by every call id this receiver sees.
 */
package com.dortevik.android.asl.sip;

import android.content.Context;
import android.os.SystemClock;

import com.dortevik.android.asl.events.CallTransferResultEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.PjSipPublisher;
import com.dortevik.android.asl.sip.models.CallInfoContaiter;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.call.CallInfo;
import com.dortevik.callmanager.CallListener;
import com.dortevik.callmanager.CallState;
import com.dortevik.callmanager.VoiceQuality;

class CallStateReceiver implements CallListener {
    private static final String LOG_TAG = "CallStateReceiver: ";

    private final Context context;
    /**
     * Overwritten with the newest wrapped state on each non-null state callback.
     */
    private CallInfoContaiter lastCallStateInfo;
    /**
     * elapsedRealtime in ms of the latest CONNECTED event, or 0 before any connection and after a
     * disconnect; a second connected call overwrites the first call's value.
     */
    private long connectionTime;

    CallStateReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onCallState(CallInfo callInfo) {
        if (callInfo == null) {
            ASLog.d(LOG_TAG + "onCallState: callInfo in null, ignore.");
            return;
        }

        ASLog.d(LOG_TAG + "onCallState: callInfo = " + callInfo.toString());

        CallInfoContaiter callState = new CallInfoContaiter(callInfo);
        lastCallStateInfo = callState;

        CallState state = callInfo.getCallState();
        ASLog.d(LOG_TAG + "onCallState: callState = " + state + ", callId = " + callInfo.getCallID());

        // The disconnect carries the stored connect time before it is reset, e.g. connected at
        // 5000 means DISCONNECTED sends 5000 and the field drops to 0; a call that never connected
        // sends 0, and other states get no time set here.
        if (state == CallState.DISCONNECTED) {
            onCallDisconnected();
            callState.setConnectionTime(connectionTime);
            connectionTime = 0;
        } else if (state == CallState.CONNECTED) {
            // elapsedRealtime is monotonic, so clock changes during the call don't skew the stored
            // time.
            connectionTime = SystemClock.elapsedRealtime();
            callState.setConnectionTime(connectionTime);
        }
        ASLog.d(LOG_TAG + "DATALAYER onCallState: callInfo = " + callState.getCallInfo());
        StateBroadcastHelper.broadcastCallStateIntent(context, callState);
    }

    private void onCallDisconnected() {
    }

    @Override
    public void onMediaState(String callId, boolean isLocalHold) {
        ASLog.d(LOG_TAG + "onMediaStateChanged: callId = " + callId + ", onHold = " + isLocalHold);
        // The cast assumes the "call" manager implements PjSipPublisher; the hold state is
        // published there before the broadcast goes out.
        PjSipPublisher callManager = (PjSipPublisher) ServiceManager.getInstance().getManager("call");
        callManager.publishHoldState(callId, isLocalHold);
        StateBroadcastHelper.broadcastMediaStateIntent(context, isLocalHold);
    }

    @Override
    public void onCallTransferred(String callId, boolean success, String status) {
        ASLog.d(LOG_TAG + "onCallTransferred: callId: " + callId + " transferred: " + success + " status: " + status);
        // Transfer results go onto the event bus rather than a broadcast, carrying the call id,
        // success flag and status text.
        ServiceManager.getInstance().getEventBus().post(
                new CallTransferResultEvent(callId, success, status)
        );
    }

    @Override
    public void onCallRecordingState(String callId, boolean active) {
        ASLog.d(LOG_TAG + "onCallRecordingState: callId = " + callId + ", started = " + active);
        //TODO: notify listeners
    }

    @Override
    public void onCallVoiceQuality(String callId, VoiceQuality voiceQuality) {
        ASLog.d(LOG_TAG + "onCallVoiceQuality: callId = " + callId + ", voiceQuality = " + voiceQuality);
        ((PjSipPublisher) ServiceManager.getInstance().getManager("call")).publishAudioQuality(callId, voiceQuality);
    }

    /**
     * Returns 0 when no call is currently counted as connected.
     */
    long getConnectionTime() {
        return connectionTime;
    }
}
