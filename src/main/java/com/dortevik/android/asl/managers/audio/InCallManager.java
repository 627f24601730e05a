/*
 * Tracks an in-call audio session: the current output route, the wired headset flag, the hold flag
 * and whether a call is running. Every route setter goes through setCurrentState, which notifies
 * each registered listener only when the route actually changes. start and stop update the running
 * flag and pass focus handling to a caller-supplied AudioFocusHelper. Hold changes and call start
 * or stop notify no listeners.
 */
package com.dortevik.android.asl.managers.audio;

import android.content.Context;

import com.dortevik.android.asl.utils.ASLog;

import java.util.LinkedList;

public final class InCallManager {

    private final static String LOG_TAG = InCallManager.class.getSimpleName().concat(": ");

    /**
     * Starts at OUTPUT_NONE, so the first setter call with any real route always differs and
     * notifies listeners.
     */
    private IMediaManager.MediaOutput mCurrentState; // output device

    /**
     * Changed only by setWiredHeadset; choosing speaker or bluetooth leaves it as it was.
     */
    private boolean mWiredHeadsetOn = false;

    private boolean mIsHeld = false;
    private boolean mInCallRunning = false;

    private LinkedList<IInCallEventsListener> mListenersQueue;

    public InCallManager() {
        mListenersQueue = new LinkedList<>();
        mCurrentState = IMediaManager.MediaOutput.OUTPUT_NONE;
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice per route change.
     */
    public void addListener(IInCallEventsListener listener) {
        ASLog.d(LOG_TAG + " add listener: " + listener.getClass().getSimpleName());
        mListenersQueue.add(listener);
    }

    public void removeListener(IInCallEventsListener listener) {
        ASLog.d(LOG_TAG + " try remove listener: " + listener.getClass().getSimpleName());
        // remove deletes only the first occurrence, so a listener added twice stays registered
        // once.
        if (mListenersQueue.contains(listener)) {
            mListenersQueue.remove(listener);
            ASLog.d(LOG_TAG + " listener was removed");
        }
    }

    public void clearAllListeners() {
        ASLog.d(LOG_TAG + " clear all listeners");
        mListenersQueue.clear();
    }

    public void setCurrentState(IMediaManager.MediaOutput state) {
        // An unchanged route returns early without notifying, e.g. calling setSpeakerphone(true)
        // twice notifies only once.
        if (mCurrentState == state) {
            ASLog.d(LOG_TAG + "Current media output already setting to: " + state);
            return;
        }
        ASLog.d(LOG_TAG + "Set media output: " + state);
        mCurrentState = state;
        // The loop walks the live list, so listeners must not add or remove listeners from inside
        // onMediaOutputChanged.
        for (IInCallEventsListener listener : mListenersQueue) {
            listener.onMediaOutputChanged();
        }
    }

    private boolean requestFocus(Context context, AudioFocusHelper audioFocusHelper) {
        return audioFocusHelper.requestFocus(context);
    }

    public boolean start(Context context, AudioFocusHelper audioFocusHelper,
                         IMediaManager.MediaOutput output) {
        ASLog.d(LOG_TAG + "Start call with: " + output);
        // The running flag is set before focus is requested and stays true even if the request
        // fails; output is only logged, not applied as the route.
        mInCallRunning = true;
        return requestFocus(context, audioFocusHelper);
    }

    public void stop(Context context, AudioFocusHelper audioFocusHelper, boolean isDestroy) {
        ASLog.d(LOG_TAG + "stop call");
        mInCallRunning = false;
        // Focus is released only when isDestroy is true; otherwise the call is marked stopped but
        // focus is kept.
        if (isDestroy) {
            boolean result = audioFocusHelper.abandonFocus(context);
            ASLog.d(LOG_TAG + "abandon focus result: " + result);
        }
    }

    public boolean isRunning() {
        return mInCallRunning;
    }

    public boolean setSpeakerphone(final boolean isOn) {
        if (isOn) {
            ASLog.d(LOG_TAG + "set speakerphone on");
            setCurrentState(IMediaManager.MediaOutput.OUTPUT_SPEAKER);
        } else {
            ASLog.d(LOG_TAG + "set speakerphone off");
            setCurrentState(IMediaManager.MediaOutput.OUTPUT_PHONE);
        }
        // Always true; whether the route really changed is seen only by listeners.
        return true;
    }

    public boolean isHold() {
        return mIsHeld;
    }

    /**
     * Returns true only when the flag flips, e.g. setHold(true) twice returns true, then false.
     */
    public boolean setHold(boolean isHold) {
        boolean chaged = false;
        if (mIsHeld != isHold) {
            mIsHeld = isHold;
            chaged = true;
        }
        return chaged;
    }

    public IMediaManager.MediaOutput getOutputState() {
        return mCurrentState;
    }

    /**
     * Switching off always falls back to OUTPUT_PHONE, whatever route was active before bluetooth.
     */
    public boolean setBluetooth(final boolean isOn) {
        if (isOn) {
            ASLog.d(LOG_TAG + "set bluetooth on");
            setCurrentState(IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET);
        } else {
            ASLog.d(LOG_TAG + "set bluetooth off");
            setCurrentState(IMediaManager.MediaOutput.OUTPUT_PHONE);
        }
        return true;
    }

    public boolean isWiredHeadsetOn() {
        return mWiredHeadsetOn;
    }

    public void setWiredHeadset(final boolean isOn) {
        // Only a real change of the flag touches the route, so repeating the same headset event
        // does not override a route chosen meanwhile, such as the speaker.
        if (mWiredHeadsetOn != isOn) {
            mWiredHeadsetOn = isOn;
            if (isOn) {
                ASLog.d(LOG_TAG + "set wired headset on");
                setCurrentState(IMediaManager.MediaOutput.OUTPUT_WIRE_HEADSET);
            } else {
                ASLog.d(LOG_TAG + "set wired headset off");
                setCurrentState(IMediaManager.MediaOutput.OUTPUT_PHONE);
            }
        }
    }
}
