/*
 * Declares the SIP call-control contract: service lifecycle and registration queries, per-call
 * actions keyed by string call ids, microphone and audio-device controls, DTMF, diagnostics, and
 * snapshots of call state as CallInfoContaiter. The nested NotificationCreator supplies the
 * ServiceNotification for a call.
 */
package com.dortevik.android.asl.sip;

import com.dortevik.android.asl.sip.models.CallInfoContaiter;
import com.dortevik.android.asl.sip.models.ServiceNotification;

import java.util.List;

public interface ISipService {
    /**
     * Maps an app-side call id to the id the SIP layer uses, as LibraryCallManager.getSipCallId
     * does for its internal ids.
     */
    String getSipCallId(String callId);

    void startSip(String sipUri, String localhost, String networkInfo);

    boolean startPreregistration();

    void stopSip();

    boolean isStarted();

    boolean isRegistered();

    void changeTransport(int type);

    void makeCall(String callId, String number, boolean isPrivate);

    /**
     * isDecline picks between rejecting and ending the call, as LibraryCallManager.hangUp does
     * with decline versus hangUp.
     */
    void hangupCall(String callId, boolean isDecline);

    void hangupAllCalls();

    void answerCall(String callId);

    void holdCall(String callId);

    void resumeCall(String callId);

    void muteMicrophone(boolean state);

    void setSoundDeviceEnabled(boolean enabled);

    void transferCall(String callId, String number);

    void transferCallAttended(String callId, String destinationCallId);

    void mergeCall(String id, String callIdToMerge);

    /**
     * LibraryCallManager.sendDtmf takes the same int key form, sending 10 as "*", 11 as "#" and
     * other values as their decimal text.
     */
    void sendDtmf(String callId, int key);

    String getRemoteDtmf();

    String getCurrentCodecName();

    String getCallStatistics();

    double getCallIncomingPacketLoss();

    CallInfoContaiter getCallState(String callId);

    List<CallInfoContaiter> getAllCalls();

    interface NotificationCreator {
        ServiceNotification getCallNotification();
    }
}
