/*
 * Receives callbacks from the call engine and turns them into app state and broadcasts. Call-state
 * events update the active, incoming and declined flags, the connection time and the latest call
 * snapshot. They also notify OnCallStartedListener when a call begins and publish the snapshot to
 * the call manager and StateBroadcastHelper. Registration events start a 20-second wait for an
 * INVITE, after which the call manager is stopped unless a call is active. SIP-state events either
 * cancel that wait and stop the call manager, or cancel background web jobs and pause log uploads.
 * The flags are cleared on disconnect and whenever the call manager is stopped.
 */
package com.dortevik.android.asl.sip;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.birbit.android.jobqueue.TagConstraint;
import com.dortevik.android.asl.events.CallTransferResultEvent;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.managers.interfaces.IPushManager;
import com.dortevik.android.asl.managers.interfaces.PjSipPublisher;
import com.dortevik.android.asl.sip.models.CallInfoContaiter;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.jcc.AudioState;
import com.dortevik.android.jcc.CallInfo;
import com.dortevik.android.jcc.ICMListener;
import com.dortevik.android.jcc.MediaInfo;
import com.dortevik.android.jcc.SLError;

class JccStateReceiver implements ICMListener {
    /**
     * 20000 ms, that is 20 s after a successful registration.
     */
    private static final int TIMEOUT_BEFORE_INVITE = 20000;

    private OnCallStartedListener mCallStartedListener;
    private JccService mJccService;
    private MediaInfo mLastMediaStateInfo;
    private CallInfoContaiter mLastCallStateInfo;
    private Context mApplicationContext;
    private long mConnectionTime;
    /**
     * Sticky once an INCOMING state is seen. It is copied into every later snapshot until
     * onCallDisconnected or stopCallManager clears it.
     */
    private boolean mIsIncomingCall;
    private boolean mIsActiveCall;
    /**
     * Set when an incoming call is hung up because a cellular call is active. It suppresses
     * broadcasts of the following states until a disconnect clears it.
     */
    private boolean mIsCallDeclined;

    /**
     * Built with the no-argument constructor, so delayed tasks run on the looper of the thread
     * that created this receiver.
     */
    private Handler mHandler;

    private String mRemoteDtmf;

    JccStateReceiver(final JccService jccService,
                     final Context applicationContext,
                     final OnCallStartedListener callStartedListener) {
        super();
        mApplicationContext = applicationContext;
        mJccService = jccService;
        mHandler = new Handler();
        mCallStartedListener = callStartedListener;
    }

    @Override
    public void onCallStateChanged(final CallInfo callInfo) {
        ASLog.d("onCallStateChanged: " + callInfo.toString());
        // Previous snapshot, kept so that a repeated NULL state is not reported as a second call
        // start.
        final CallInfoContaiter order = mLastCallStateInfo;
        mLastCallStateInfo = new CallInfoContaiter(callInfo);
        final CallInfo.CallState callState = callInfo.getCallState();

        // A call counts as active from its NULL or INCOMING state until it disconnects or
        // stopCallManager runs.
        if (callState == CallInfo.CallState.CALL_STATE_NULL ||
                callState == CallInfo.CallState.CALL_STATE_INCOMING) {
            mIsActiveCall = true;
        }

        if (callState == CallInfo.CallState.CALL_STATE_INCOMING) {
            mIsIncomingCall = true;
        }
        mLastCallStateInfo.setIsIncoming(mIsIncomingCall);
        // onCallDisconnected runs first and clears mIsCallDeclined, so the disconnect of a
        // declined call is still broadcast. The snapshot keeps the CONFIRMED time, or 0 if the
        // call never connected, before the field is reset.
        if (callState == CallInfo.CallState.CALL_STATE_DISCONNECTED) {
            onCallDisconnected();
            mLastCallStateInfo.setConnectionTime(mConnectionTime);
            mConnectionTime = 0;
            mLastMediaStateInfo = null;
        } else if (callState == CallInfo.CallState.CALL_STATE_CONFIRMED) {
            mConnectionTime = SystemClock.elapsedRealtime();
            mLastCallStateInfo.setConnectionTime(mConnectionTime);
        } else if (callState == CallInfo.CallState.CALL_STATE_INCOMING) {
            final ICallManager callManager =
                    (ICallManager) ServiceManager.getInstance().getManager("call");
            // An incoming call that arrives during a cellular call is hung up and is neither
            // reported as started nor broadcast. The early return also skips the error check
            // below.
            if (callManager.isActiveGSMCall()) {
                mJccService.hangUp(true);
                mIsCallDeclined = true;
                return;
            }
        }

        // The start fires on a NULL state whose previous state was absent or not NULL, and on
        // every INCOMING that was not declined. Example: the states NULL, NULL, CONFIRMED notify
        // once, on the first NULL.
        if ((callState == CallInfo.CallState.CALL_STATE_NULL &&
                (order == null ||
                        order.getCallInfo().getCallState() != CallInfo.CallState.CALL_STATE_NULL)) ||
                (callState == CallInfo.CallState.CALL_STATE_INCOMING)) {
            mCallStartedListener.onCallStarted(mLastCallStateInfo);
        }

        if (!mIsCallDeclined) {
            Log.d("DATALAYER", "JccStateReceiver, callInfo " + mLastCallStateInfo.getCallInfo());
            ((PjSipPublisher) ServiceManager.getInstance().
                    getManager("call")).setActiveCall(mLastCallStateInfo);
            StateBroadcastHelper.broadcastCallStateIntent(mApplicationContext, mLastCallStateInfo);
        } else {
            ASLog.e("JccStateReceiver: should not broadcast. The call was declined.");
        }

        final SLError error = callInfo.getError();
        // 200 is used as the code when the event carries no SLError; only codes 401 and 407
        // trigger a registration broadcast here.
        int errorCode = 200;
        if (error != null) {
            errorCode = error.getErrorCode();
        }
        if (errorCode == 407
                || errorCode == 401) {
            StateBroadcastHelper.sendRegistrationBroadcast(mApplicationContext, errorCode);
        }
    }

    @Override
    public void onMediaStateChanged(final MediaInfo mediaInfo) {
        ASLog.d("JccStateReceiver: onMediaStateChanged: " + mediaInfo.getMediaState());
        mLastMediaStateInfo = mediaInfo;
        StateBroadcastHelper.broadcastMediaStateIntent(mApplicationContext, mediaInfo);
    }

    @Override
    public void onRegistrationStateChanged(final boolean isRegistered, final SLError slError) {
        ASLog.d("JccStateReceiver: onRegistrationStateChanged: registered " + isRegistered);
        int errorCode = 200;
        if (slError != null) {
            errorCode = slError.getErrorCode();
            ASLog.d("JccStateReceiver: onRegistrationStateChanged: SLError " + errorCode + ":" + slError.getDescription());
        }

        // Each successful registration posts another timeout task, and onSipStateChanged(false)
        // removes every pending one.
        if (errorCode == 200) {
            ASLog.d("Scheduled a delayed INVITE timeout task...");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when the task runs, not when it was posted, so a call that began
                    // within the 20 s keeps the call manager running.
                    if (!mJccService.hasActiveCall()) {
                        ASLog.w("INVITE has not been received after " + TIMEOUT_BEFORE_INVITE + " ms. Stopping CallManager...");
                        stopCallManager();
                    } else {
                        ASLog.d("INVITE timeout task is executed, but there is an active call... Skipping...");
                    }
                }
            }, TIMEOUT_BEFORE_INVITE);
        }
        // Sent for every registration change, success or failure, after any timeout task has been
        // scheduled.
        StateBroadcastHelper.sendRegistrationBroadcast(mApplicationContext, errorCode);
    }

    @Override
    public void onSipStateChanged(boolean isActiveSip) {
        ASLog.d("SIP state changed. isRunning: " + isActiveSip);
        if (isActiveSip) {
            IPushManager pushManager =
                    (IPushManager) ServiceManager.getInstance().getManager("push_notification");
            // Background jobs tagged for the web API are cancelled only when a push token is
            // registered.
            if (pushManager.isTokenRegistered()) {
                ASLog.d("SIP active ooma call, stopping web api jobs");
                ServiceManager.getInstance().getJobManager().
                        cancelJobsInBackground(null, TagConstraint.ALL, WorkerJob.TAG_WEB_API);
            }
        } else {
            // Pending INVITE timeouts are dropped first so they cannot stop the call manager again
            // later.
            mHandler.removeCallbacksAndMessages(null);
            stopCallManager();
        }

        ILoggerManager loggerManager =
                (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        // Log uploads are paused while SIP is active; onCallDisconnected turns them back on.
        loggerManager.setUploadDisabled(isActiveSip);
    }

    @Override
    public void onRemoteDtmf(int dtmf) {
        // Each tone is appended as the character for its code point, so the tones '1' then '#'
        // give "1#". The string grows over the call until onCallDisconnected resets it to null.
        mRemoteDtmf = mRemoteDtmf != null ?
                mRemoteDtmf + String.valueOf(Character.toChars(dtmf)) :
                String.valueOf(Character.toChars(dtmf));

        ASLog.d("JccStateReceiver. onRemoteDtmf: dtmf " + mRemoteDtmf);
    }

    String getRemoteDtmf() {
        return mRemoteDtmf;
    }

    boolean hasActiveCall() {
        return mIsActiveCall;
    }

    MediaInfo getLastMediaStateInfo() {
        return mLastMediaStateInfo;
    }

    long getConnectionTime() {
        return mConnectionTime;
    }

    CallInfoContaiter getLastCallStateInfo() {
        return mLastCallStateInfo;
    }

    /**
     * Resets the same call flags as a disconnect, but leaves the DTMF buffer and logger alone,
     * then stops the call manager.
     */
    private void stopCallManager() {
        mIsActiveCall = false;
        mIsIncomingCall = false;
        mIsCallDeclined = false;
        ((ICallManager) ServiceManager.getInstance().
                getManager("call")).stop();
    }

    /**
     * Re-enables log uploads and starts one. It stores the engine's call statistics under
     * "key_last_call_dump" only when they are non-empty, so an empty dump leaves the previous one
     * in place.
     */
    private void onCallDisconnected() {
        mIsActiveCall = false;
        mIsIncomingCall = false;
        mRemoteDtmf = null;
        mIsCallDeclined = false;

        ServiceManager serviceManager = ServiceManager.getInstance();
        ILoggerManager loggerManager =
                (ILoggerManager) serviceManager.getManager("logger");
        loggerManager.setUploadDisabled(false);
        loggerManager.uploadLogs();

        String callStatsDump = mJccService.getCallStatistics();
        if (!TextUtils.isEmpty(callStatsDump)) {
            IPreferenceManager preferenceManager =
                    (IPreferenceManager) serviceManager.getManager("preference");
            preferenceManager.putString("key_last_call_dump", callStatsDump);
        }
    }

    @Override
    public void onCallTransferChanged(boolean isTransferred, SLError slError) {
        ASLog.d("JccStateReceiver: onCallTransferChanged: transferred " + isTransferred + " error: " + slError.getErrorCode());

        // Transfer results go out on the event bus together with the engine's error code.
        ServiceManager.getInstance().getEventBus().post(new CallTransferResultEvent(isTransferred, slError.getErrorCode()));
    }

    @Override
    public void onAudioStateChanged(AudioState audioState) {
        ((PjSipPublisher) ServiceManager.getInstance().
                getManager("call")).publishAudioQuality(audioState);
        ASLog.d("JccStateReceiver: onAudioStateChanged: audio state is " + audioState);
    }

    @Override
    public void onCallRecordingStateChanged(boolean isEnabled) {
        ((PjSipPublisher) ServiceManager.getInstance().
                getManager("call")).publishCallRecordingState(isEnabled);
        ASLog.d("JccStateReceiver: onCallRecordingStateChanged: enabled is " + isEnabled);
    }

    interface OnCallStartedListener {
        void onCallStarted(final CallInfoContaiter callInfo);
    }

}
