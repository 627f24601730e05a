/*
 * Routes call audio to a Bluetooth headset over SCO and tracks the state of that link. The
 * constructor registers a receiver for SCO state broadcasts and a media-button receiver, but only
 * when SCO is available off-call; release undoes both. mCurrentScoState mirrors the last state
 * broadcast, and mRequestedScoState records a start or stop already asked for. Both start and stop
 * check these two fields to avoid repeating requests, and the receiver settles pending requests
 * when new states arrive. For example, a stop asked for while the link is still connecting is only
 * recorded, and it is issued once CONNECTED is reported. The notify methods only log.
 */
package com.dortevik.android.asl.managers.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.SystemUtils;

public class BluetoothHelper {

    private static final String LOG_TAG = "BluetoothHelper" + ": ";

    /**
     * Milliseconds to wait after turning SCO routing on before checking it again.
     */
    private static final int BLUETOOTH_SCO_ON_WAITING_INTERVAL = 500;

    private final Context mContext;
    /**
     * Written only by mBroadcastReceiverSco and starts as DISCONNECTED, so until the first
     * broadcast every start request goes through startBluetoothSco.
     */
    private ScoAudioState mCurrentScoState = ScoAudioState.DISCONNECTED;
    /**
     * Reset to NONE when a CONNECTED, DISCONNECTED or UNKNOWN broadcast is handled, but left alone
     * on STARTING.
     */
    private RequestedScoState mRequestedScoState = RequestedScoState.NONE;
    private ComponentName mMediaBtnReceiverComponent;

    public BluetoothHelper(Context context) {
        mContext = context;
        registerEvents();
    }

    private void registerEvents() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean btAvailable = audioManager.isBluetoothScoAvailableOffCall();
        // When SCO is unavailable off-call, no state receiver is registered, so mCurrentScoState
        // never leaves DISCONNECTED.
        if (btAvailable) {
            ASLog.d(LOG_TAG + "Add receivers");
            IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            SystemUtils.registerReceiver(mContext, mBroadcastReceiverSco, intentFilter, true);
            mMediaBtnReceiverComponent = new ComponentName(mContext.getPackageName(),
                    MediaButtonIntentReceiver.class.getName());
            audioManager.registerMediaButtonEventReceiver(mMediaBtnReceiverComponent);

        }
    }

    public void release() {
        ASLog.d(LOG_TAG + "release");
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Routing is turned off and a stop requested only while SCO is on. stopBluetoothSco still
        // does nothing if its tracked state is already DISCONNECTED.
        if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            stopBluetoothSco();
        }
        audioManager.unregisterMediaButtonEventReceiver(mMediaBtnReceiverComponent);
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as when registerEvents found SCO unavailable. This is logged and ignored.
        try {
            mContext.unregisterReceiver(mBroadcastReceiverSco);
        } catch (IllegalArgumentException e) {
            ASLog.e(LOG_TAG + "Remove receivers error", e);
        }
    }

    public void startBluetooth() {
        boolean isAudioSetToHeadset = isAudioConnectedThroughHeadset();
        // If the last broadcast reported CONNECTED, only the routing flag is restored and no new
        // link is requested.
        if (isAudioSetToHeadset) {
            ASLog.d(LOG_TAG + "startBluetooth resumeBluetoothSco");
            resumeBluetoothSco();
        } else {
            ASLog.d(LOG_TAG + "startBluetooth startBluetoothSco");
            startBluetoothSco();
        }
    }

    private void startBluetoothSco() {
        ASLog.d(LOG_TAG + "startBluetoothSco() current SCO state: " + mCurrentScoState);
        // Skips the request when the link is connected or connecting, or a connect is already
        // pending. Repeated calls before the first state broadcast therefore issue one
        // startBluetoothSco.
        if ((mCurrentScoState != ScoAudioState.CONNECTED)
                && (mCurrentScoState != ScoAudioState.STARTING)
                && (mRequestedScoState != RequestedScoState.CONNECTED)) {
            mRequestedScoState = RequestedScoState.CONNECTED;
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            boolean isBluetoothSco = audioManager.isBluetoothScoOn();
            ASLog.d(LOG_TAG + "startBluetoothSco() isBluetoothSco: " + isBluetoothSco);
            // The re-read after the 500 ms wait only feeds the log; startBluetoothSco below is
            // called whatever it shows.
            if (!isBluetoothSco) {
                audioManager.setBluetoothScoOn(true);
                try {
                    Thread.sleep(BLUETOOTH_SCO_ON_WAITING_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isBluetoothSco = audioManager.isBluetoothScoOn();
                ASLog.d(LOG_TAG + "startBluetoothSco() isBluetoothSco result: " + isBluetoothSco);
            }
            ASLog.d(LOG_TAG + "startBluetoothSco() startBluetoothSco");
            audioManager.startBluetoothSco();
        }
    }

    private void resumeBluetoothSco() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean isBluetoothSco = audioManager.isBluetoothScoOn();
        ASLog.d(LOG_TAG + "resumeBluetoothSco (bluetooth sco): " + isBluetoothSco);
        if (!isBluetoothSco) {
            audioManager.setBluetoothScoOn(true);
        }
    }

    public void stopBluetoothSco() {
        ASLog.d(LOG_TAG + "stopBluetoothSco() current SCO state: " + mCurrentScoState);
        if ((mCurrentScoState != ScoAudioState.DISCONNECTED)
                && (mRequestedScoState != RequestedScoState.DISCONNECTED)) {
            mRequestedScoState = RequestedScoState.DISCONNECTED;
            // While the link is connecting, the stop is only recorded. The receiver issues it when
            // CONNECTED arrives.
            if (mCurrentScoState == ScoAudioState.STARTING) {
                return;
            }
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.stopBluetoothSco();
        }
    }

    private boolean isAudioConnectedThroughHeadset() {
        return mCurrentScoState == ScoAudioState.CONNECTED;
    }

    /**
     * Maps the AudioManager int state to the local enum; ERROR counts as DISCONNECTED, and any
     * other value, including the -1 default from a missing extra, becomes UNKNOWN.
     */
    private ScoAudioState getScoState(int extraScoAudioState) {
        ScoAudioState newCurrentScoState;
        switch (extraScoAudioState) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                newCurrentScoState = ScoAudioState.CONNECTED;
                break;
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                newCurrentScoState = ScoAudioState.STARTING;
                break;
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
            case AudioManager.SCO_AUDIO_STATE_ERROR:
                newCurrentScoState = ScoAudioState.DISCONNECTED;
                break;
            default:
                newCurrentScoState = ScoAudioState.UNKNOWN;
        }
        return newCurrentScoState;
    }

    private final BroadcastReceiver mBroadcastReceiverSco = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                return;
            }

            int extraScoAudioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            int extraScoAudioPreviousState =
                    intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);

            mCurrentScoState = getScoState(extraScoAudioState);
            ASLog.d(LOG_TAG + "SCO previous state: " + getScoState(extraScoAudioPreviousState));
            ASLog.d(LOG_TAG + "SCO current state: " + getScoState(extraScoAudioState));
            // STARTING has no case, so a pending request survives until the link settles.
            switch (mCurrentScoState) {
                case CONNECTED:
                    // The request is cleared before calling stopBluetoothSco, because that method
                    // skips when mRequestedScoState is already DISCONNECTED. Without this reset
                    // the deferred stop would never be sent.
                    if (mRequestedScoState == RequestedScoState.DISCONNECTED) {
                        mRequestedScoState = RequestedScoState.NONE;
                        stopBluetoothSco();
                    } else {
                        notifyAudioScoConnected();
                        mRequestedScoState = RequestedScoState.NONE;
                    }
                    break;
                case DISCONNECTED:
                    notifyAudioScoDisconnected();
                    mRequestedScoState = RequestedScoState.NONE;
                    break;
                case UNKNOWN:
                    mRequestedScoState = RequestedScoState.NONE;
                    break;
            }
        }
    };

    /**
     * Only logs; no listener is notified from here.
     */
    private void notifyAudioScoConnected() {
        ASLog.d(LOG_TAG + " notifyAudioScoConnected");
    }

    private void notifyAudioScoDisconnected() {
        ASLog.d(LOG_TAG + " notifyAudioScoDisconnected");
    }

    private enum ScoAudioState {
        STARTING,
        CONNECTED,
        DISCONNECTED,
        UNKNOWN
    }

    private enum RequestedScoState {
        CONNECTED,
        DISCONNECTED,
        NONE
    }
}
