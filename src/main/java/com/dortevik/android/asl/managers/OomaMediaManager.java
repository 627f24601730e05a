/*
 * Coordinates call audio on Android: the ringer, in-call audio, audio focus, Bluetooth SCO and
 * wired-headset routing. Callers choose a stream and an output through setAudioStream and
 * setMediaOutput, and mCurrentAudioStream decides whether the output is applied here through
 * InCallManager and AudioManager (voicemail) or handed to the "call" manager as an AudioRoute.
 * Starting a stream saves the audio mode to preferences once and registers for focus callbacks,
 * and only a destroying stop restores that mode. Losing focus puts audio on hold and stops the
 * ringer or in-call audio, and regaining focus restarts them. Bluetooth and headset callbacks
 * re-pick the output through updateBluetoothState, and release tears everything down and leaves
 * the helper fields null.
 */
package com.dortevik.android.asl.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.dortevik.android.asl.events.MediaGainedFocusEvent;
import com.dortevik.android.asl.events.MediaLostFocusEvent;
import com.dortevik.android.asl.events.MediaStateChangedEvent;
import com.dortevik.android.asl.managers.audio.AudioFocusHelper;
import com.dortevik.android.asl.managers.audio.AudioRoute;
import com.dortevik.android.asl.managers.audio.BluetoothHelper;
import com.dortevik.android.asl.managers.audio.IAudioFocusListener;
import com.dortevik.android.asl.managers.audio.IBluetoothListener;
import com.dortevik.android.asl.managers.audio.IInCallEventsListener;
import com.dortevik.android.asl.managers.audio.IMediaManager;
import com.dortevik.android.asl.managers.audio.InCallManager;
import com.dortevik.android.asl.managers.audio.RingerManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.utils.ASLog;

/**
 * Each implemented interface is a callback role for a helper created in the constructor: focus
 * changes come from AudioFocusHelper, in-call events from InCallManager and headset or SCO events
 * from BluetoothHelper, while IMediaManager is the API callers use.
 */
class OomaMediaManager extends AbsManager implements IAudioFocusListener, IInCallEventsListener,
        IMediaManager, IBluetoothListener {

    private static final String LOG_TAG = "OomaMediaManager: ";

    /**
     * Holds the audio mode saved at stream start and the did-save flag, which saveMediaSettings
     * and restoreMediaSettings read and write.
     */
    private PreferencesManager mPreferencesManager;

    private RingerManager mRingerManager;
    private InCallManager mInCallManager;
    /**
     * Shared with RingerManager and InCallManager, which receive it on every start and stop; this
     * manager is registered on it only from a stream start until a destroying stop.
     */
    private AudioFocusHelper mAudioFocusHelper;
    /**
     * Starts, pauses, resumes and stops SCO, and reports headset and SCO changes back through the
     * IBluetoothListener methods below.
     */
    private BluetoothHelper mInternalBluetoothHelper;

    /**
     * Extra key and values of the ACTION_HEADSET_PLUG broadcast; the receiver ignores any other
     * state value.
     */
    private static final String WIRE_HEADSET_PLUG_STATE = "state";
    private static final int WIRE_HEADSET_PLUG_STATE_DISCONNECTED = 0;
    private static final int WIRE_HEADSET_PLUG_STATE_CONNECTED = 1;

    /**
     * Selects the output path in setMediaOutput and getMediaOutput, and what onGainedAudioFocus
     * restarts; unsetAudioStream resets it to STREAM_NONE.
     */
    private MediaStream mCurrentAudioStream = MediaStream.STREAM_NONE;
    /**
     * Tone flag of the last ring request, reused when regaining focus restarts the ringer without
     * the caller's arguments.
     */
    private boolean mNeedTonePlay = false;

    /**
     * Keeps InCallManager's wired-headset flag in step with plug broadcasts; that flag feeds the
     * OUTPUT_NONE choice in setMediaOutput and the fallbacks in updateBluetoothState.
     */
    private final BroadcastReceiver mWiredHeadsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After release mInCallManager is null, so late broadcasts are dropped here.
            if (mInCallManager == null || intent == null) {
                return;
            }

            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {

                ASLog.d(LOG_TAG + "ACTION_HEADSET_PLUG received");

                if (intent.hasExtra(WIRE_HEADSET_PLUG_STATE)) {
                    // The default never applies here because hasExtra was checked; a state other
                    // than 0 or 1 leaves the wired-headset flag unchanged.
                    int state = intent.getIntExtra(WIRE_HEADSET_PLUG_STATE,
                            WIRE_HEADSET_PLUG_STATE_DISCONNECTED);
                    if (state == WIRE_HEADSET_PLUG_STATE_DISCONNECTED) {
                        ASLog.d(LOG_TAG + "Wired headset state is DISCONNECTED");
                        mInCallManager.setWiredHeadset(false);

                    } else if (state == WIRE_HEADSET_PLUG_STATE_CONNECTED) {
                        ASLog.d(LOG_TAG + "Wired headset state is CONNECTED");
                        mInCallManager.setWiredHeadset(true);
                    }
                }
            }
        }
    };

    OomaMediaManager(Context context) {
        super(context);
        // Requires the "preference" manager to already be registered with ServiceManager, because
        // the save and restore methods use this field without a null check.
        mPreferencesManager = (PreferencesManager) ServiceManager.getInstance().getManager(
                "preference");

        mAudioFocusHelper = new AudioFocusHelper();

        mRingerManager = new RingerManager(context);
        mInCallManager = new InCallManager();
        // Registers this manager so InCallManager's events reach onRingerVolumeChanged and
        // onMediaOutputChanged.
        mInCallManager.addListener(this);

        mInternalBluetoothHelper = new BluetoothHelper(context, this);

        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver also gets the current plug
        // state right after registering.
        context.registerReceiver(mWiredHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // The stream is still STREAM_NONE, so this takes the "call" manager branch:
        // ROUTE_BLUETOOTH if a headset is connected, otherwise ROUTE_WIRED_OR_EARPIECE.
        setMediaOutput(MediaOutput.OUTPUT_NONE);

    }

    @Override
    public boolean release() {

        ASLog.d(LOG_TAG + "release. Set audio stream to NONE");

        // Runs before the helpers are nulled below, because the stop path uses the ringer,
        // in-call, Bluetooth and focus helpers.
        unsetAudioStream(mCurrentAudioStream, true);

        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, and the finally block still releases the helpers in that case.
            getContext().unregisterReceiver(mWiredHeadsetReceiver);
        } catch (IllegalArgumentException e) {
            ASLog.e(LOG_TAG + " release. IllegalArgumentException: ", e);
        } finally {

            mRingerManager = null;

            mInCallManager.clearAllListeners();
            mInCallManager = null;

            mInternalBluetoothHelper.release();
            mInternalBluetoothHelper = null;

            mAudioFocusHelper.clearAllListeners();
            mAudioFocusHelper = null;

        }

        super.release();
        return true;
    }

    /**
     * Shared start path for the call, voicemail and outgoing streams: snapshot the audio mode,
     * listen for focus, then start in-call audio on the requested output.
     */
    private void startStream(MediaOutput output) {
        ASLog.d(LOG_TAG + "startStream (output): " + output);
        saveMediaSettings();
        mAudioFocusHelper.addListener(this);
        startCaller(output);
    }

    /**
     * The output is only logged; Bluetooth for ringing is brought up later through the bridge in
     * startRinger.
     */
    private void startStreamRing(MediaOutput output, String remoteNumber, boolean needTonePlay) {
        ASLog.d(LOG_TAG + "setStreamRing (output): " + output + ", needTonePlay = " + needTonePlay);
        saveMediaSettings();
        mAudioFocusHelper.addListener(this);
        startRinger(remoteNumber, needTonePlay);
    }

    private void startRinger(final String remoteNumber, final boolean needTonePlay) {
        // True unless the current stream is an outgoing call, a call or voicemail; passed to the
        // ringer as its second argument.
        final boolean isNotCallStream = mCurrentAudioStream != MediaStream.STREAM_OUTGOING_CALL
                && mCurrentAudioStream != MediaStream.STREAM_CALL
                && mCurrentAudioStream != MediaStream.STREAM_VOICEMAIL;

        // The bridge lets the ringer use the shared focus helper and, once ringing starts with
        // audio allowed, start or resume SCO and report whether SCO is on.
        mRingerManager.start(remoteNumber, isNotCallStream, needTonePlay, new RingerManager.Bridge() {
            @Override
            public AudioFocusHelper getAudioFocusHelper() {
                return mAudioFocusHelper;
            }

            @Override
            public void onRingingStarted(final boolean isAudioAllowed) {
                if (isAudioAllowed) {
                    startBluetooth();
                    // If SCO is not yet on at this point, a later onScoAudioConnected reaches
                    // updateBluetoothState, which moves the running ringer to Bluetooth.
                    mRingerManager.updateBluetoothState(getContext(), isBluetoothScoEnabled());
                }
            }

            @Override
            public boolean isBluetoothScoEnabled() {
                return mInternalBluetoothHelper.isOnHeadsetSco();
            }
        });
    }

    private void startCaller(MediaOutput output) {
        // Output and Bluetooth are applied only when InCallManager.start returns true; on false
        // the stream field stays set but nothing is routed.
        if (mInCallManager.start(getContext(), mAudioFocusHelper, output)) {
            if (output == MediaOutput.OUTPUT_BLUETOOTH_HEADSET) {
                startBluetooth();
            }
            setMediaOutput(output);
        }
    }

    /**
     * Stops the ringer and the in-call audio if they are running. On destroy also stops Bluetooth SCO,
     * turns the speaker off and restores the saved media settings; otherwise Bluetooth SCO is only paused.
     */
    private void stopCall(boolean isDestroy) {

        ASLog.d(LOG_TAG + "stop Call " + "isDestroy = " + isDestroy);

        ASLog.d(LOG_TAG + "stop Call (output): " + mCurrentAudioStream);
        ASLog.d(LOG_TAG + "stop Call (isRinging): " + mRingerManager.isRunning());

        // The ringer and in-call audio are checked separately, so both are stopped if both are
        // running.
        if (mRingerManager.isRunning()) {

            // A destroying stop ends SCO, while any other stop only pauses it, so startBluetooth
            // can resume it later.
            if(isDestroy) {
                mInternalBluetoothHelper.stopBluetoothSco();
            } else {
                mInternalBluetoothHelper.pauseBluetoothSco();
            }
            mRingerManager.stop(getContext(), mAudioFocusHelper, isDestroy);
        }

        ASLog.d(LOG_TAG + "stop Call (Call is Ringing): " + mInCallManager.isRunning());

        if (mInCallManager.isRunning()) {
            if (isDestroy) {
                AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                ASLog.d(LOG_TAG + "stop (bluetooth sco): " + am.isBluetoothScoOn());
                ASLog.d(LOG_TAG + "stop (speaker): " + am.isSpeakerphoneOn());

                // Speakerphone is switched off only on destroy; a non-destroy stop leaves it as it
                // is.
                mInternalBluetoothHelper.stopBluetoothSco();
                if (am.isSpeakerphoneOn()) {
                    am.setSpeakerphoneOn(false);
                }
            } else {
                mInternalBluetoothHelper.pauseBluetoothSco();
            }
            mInCallManager.stop(getContext(), mAudioFocusHelper, isDestroy);
        }

        // Only a destroying stop drops the focus listener and restores the saved mode, so audio
        // stopped for focus loss still gets onGainedAudioFocus.
        if (isDestroy) {
            mAudioFocusHelper.removeListener(this);
            restoreMediaSettings();
        }
    }

    /**
     * Returns InCallManager's result, which both focus callbacks ignore.
     */
    private boolean hold(boolean isHold) {
        return mInCallManager.setHold(isHold);
    }

    @Override
    public boolean onRingerVolumeChanged() {
        ASLog.d(LOG_TAG + "onRingerVolumeChanged");
        return stopRinger();
    }

    /**
     * Stops the ringer if it is running.
     */
    @Override
    public boolean stopRinger() {

        ASLog.d(LOG_TAG + "stopRinger");

        if (mRingerManager.isRunning()) {
            // Stops with destroy true, but unlike stopCall it keeps the focus listener and saved
            // mode and leaves mCurrentAudioStream as it is.
            mRingerManager.stop(getContext(), mAudioFocusHelper, true);
            return true;
        }

        return false;
    }

    /**
     * Posted when the stream is cleared to STREAM_NONE and when InCallManager reports an output
     * change.
     */
    private void sendEventMediaChanged() {
        getEventBus().post(new MediaStateChangedEvent());
    }

    /**
     * Posts an event that audio focus was lost.
     */
    private void sendEventLostFocus() {
        getEventBus().post(new MediaLostFocusEvent());
    }

    /**
     * Posts an event that audio focus was gained again.
     */
    private void sendEventGainedFocus() {
        getEventBus().post(new MediaGainedFocusEvent());
    }

    /**
     * The did-save flag makes this save only once until restoreMediaSettings clears it; e.g.
     * moving from ring to voicemail unsets the ring stream without destroy, so the flag stays set,
     * this returns false, and the mode saved at ring time is kept.
     */
    private boolean saveMediaSettings() {
        if (!mPreferencesManager.getBoolean("key_mm_did_save_media_settings", false)) {

            ASLog.d(LOG_TAG + "Save media settings");

            AudioManager audioManager = (AudioManager) getContext().getSystemService(
                    Context.AUDIO_SERVICE);

            // The saved mode and the flag are written inside one batch.
            mPreferencesManager.startBatchMode();
            mPreferencesManager.putInteger("key_mm_saved_current_audio_mode",
                                                      audioManager.getMode());
            mPreferencesManager.putBoolean("key_mm_did_save_media_settings",
                                                      true);
            mPreferencesManager.endBatchMode();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the saved mode and clears the flag so the next stream start takes a fresh snapshot;
     * the default 0 is AudioManager.MODE_NORMAL and applies only if the mode key is missing.
     */
    private boolean restoreMediaSettings() {
        if (mPreferencesManager.getBoolean("key_mm_did_save_media_settings", false)) {

            ASLog.d(LOG_TAG + "Restore media settings");

            setAudioManagerMode(mPreferencesManager.getInteger("key_mm_saved_current_audio_mode", 0));

            mPreferencesManager
                    .putBoolean("key_mm_did_save_media_settings", false);

            ASLog.d(LOG_TAG + "Media settings was restored");

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onGainedAudioFocus(boolean canDuck) {

        ASLog.d(LOG_TAG + "gained audio focus : unmute the call");

        if(mInCallManager.isHold()) {
            switch (mCurrentAudioStream) {
                case STREAM_CALL:
                case STREAM_VOICEMAIL: {
                    // getMediaOutput is read and reapplied so the route in effect before the loss
                    // is used again.
                    mInCallManager.start(getContext(), mAudioFocusHelper, getMediaOutput());
                    setMediaOutput(getMediaOutput());
                    sendEventGainedFocus();
                    break;
                }
                case STREAM_RING: {
                    // The remote number is not kept, so null is passed; the tone flag comes from
                    // mNeedTonePlay.
                    startRinger(null, mNeedTonePlay);
                    sendEventGainedFocus();
                    break;
                }
                default:
                    break;
            }
            // Hold is cleared for every stream, including those where nothing was restarted, such
            // as STREAM_NONE.
            hold(false);
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        ASLog.d(LOG_TAG + "lost audio focus canDuck = " + canDuck);
        hold(true);

        if (mRingerManager.isRunning()) {
            mRingerManager.stop(getContext(), mAudioFocusHelper, false);
            sendEventLostFocus();
        } else if(mInCallManager.isRunning()) {
            mInCallManager.stop(getContext(), mAudioFocusHelper, false);
            sendEventLostFocus();
        }
    }

    @Override
    public void onMediaOutputChanged() {
        sendEventMediaChanged();
    }

    @Override
    public MediaOutput getMediaOutput() {

        if(mCurrentAudioStream == MediaStream.STREAM_VOICEMAIL){
            return mInCallManager.getOutputState();
        }

        ICallManager callManager = (ICallManager) ServiceManager.getInstance().getManager(
                "call");

        MediaOutput result;

        switch (callManager.getAudioRoute()) {
            case ROUTE_EARPIECE:
                result = MediaOutput.OUTPUT_PHONE;
                break;

            case ROUTE_SPEAKER:
                result = MediaOutput.OUTPUT_SPEAKER;
                break;

            case ROUTE_BLUETOOTH:
                result = MediaOutput.OUTPUT_BLUETOOTH_HEADSET;
                break;

            case ROUTE_WIRED_HEADSET:
                result = MediaOutput.OUTPUT_WIRE_HEADSET;
                break;

            default:
                result = MediaOutput.OUTPUT_NONE;
                break;
        }

        return result;
    }

    @Override
    public boolean isBluetoothHeadsetConnected() {
        return mInternalBluetoothHelper != null && mInternalBluetoothHelper.isBTHeadsetConnected();
    }

    @Override
    public boolean isBluetoothAudioConnected() {
        return mInternalBluetoothHelper != null && mInternalBluetoothHelper.isBTHeadsetConnected() && mInternalBluetoothHelper.isOnHeadsetSco();
    }

    @Override
    public boolean isSpeakerphoneOn() {
        return ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }

    @Override
    public void setAudioStream(MediaStream newAudioStream, MediaOutput output, final String remoteContact) {
        setAudioStream(newAudioStream, output, remoteContact, false);
    }

    @Override
    public void setAudioStream(MediaStream newAudioStream, MediaOutput output, String remoteContact, final boolean needTonePlay) {

        ASLog.d(LOG_TAG + "setAudioStream" + ": current stream = " + mCurrentAudioStream + ", new stream = " + newAudioStream);

        unsetAudioStream(mCurrentAudioStream, newAudioStream == MediaStream.STREAM_NONE);

        if (!isCallingStream(newAudioStream)) {

            ASLog.d(LOG_TAG + "setAudioStream" + ": Set new audio stream: " + newAudioStream);

            mCurrentAudioStream = newAudioStream;

            // Stored for onGainedAudioFocus, which restarts the ringer without the original
            // arguments.
            mNeedTonePlay = needTonePlay;

            switch (newAudioStream) {

                case STREAM_CALL:
                    ASLog.d(LOG_TAG + "Start audio stream: STREAM_CALL");
                    startStream(output);
                    break;

                case STREAM_VOICEMAIL:
                    ASLog.d(LOG_TAG + "Start audio stream: STREAM_VOICEMAIL");
                    startStream(output);
                    break;

                case STREAM_RING:
                    ASLog.d(LOG_TAG + "Start audio stream: STREAM_RING");
                    startStreamRing(output, remoteContact, needTonePlay);
                    break;

                case STREAM_NONE:
                    // Clearing the stream still routes the requested output through the "call"
                    // manager, since mCurrentAudioStream is not voicemail, and then notifies
                    // listeners.
                    setMediaOutput(output);
                    sendEventMediaChanged();
                    break;

                case STREAM_OUTGOING_CALL:
                    ASLog.d(LOG_TAG + "Start audio stream: STREAM_OUTGOING_CALL");
                    startStream(output);
                    break;
            }
        }
    }

    @Override
    public MediaStream getAudioStream() {
        return mCurrentAudioStream;
    }

    /**
     * Each listed case stops through stopCall, which checks for itself what is running; afterwards
     * the field, not the argument, is reset to STREAM_NONE and the tone flag is cleared.
     */
    private void unsetAudioStream(MediaStream currentAudioStream, boolean isDestroy) {

        ASLog.d(LOG_TAG + "unsetAudioStream: currentStream = " + currentAudioStream + ", isDestroy = " + isDestroy);

        if(!isCallingStream(currentAudioStream)) {
            ASLog.d(LOG_TAG + "unsetAudioStream: !isCallingStream, stopCall...");

            switch (currentAudioStream) {
                case STREAM_CALL:
                    ASLog.d(LOG_TAG + "Stop audio stream: STREAM_CALL");
                    stopCall(isDestroy);
                    break;

                case STREAM_VOICEMAIL:
                    ASLog.d(LOG_TAG + "Stop audio stream: STREAM_VOICEMAIL");
                    stopCall(isDestroy);
                    break;

                case STREAM_RING:
                    ASLog.d(LOG_TAG + "Stop audio stream: STREAM_RING");
                    stopCall(isDestroy);
                    break;

                case STREAM_NONE:
                    stopCall(isDestroy);
                    break;

                case STREAM_OUTGOING_CALL:
                    ASLog.d(LOG_TAG + "Stop audio stream: STREAM_OUTGOING_CALL");
                    stopCall(isDestroy);
                    break;
            }

            ASLog.d(LOG_TAG + "unsetAudioStream: set to STREAM_NONE");
            mCurrentAudioStream = MediaStream.STREAM_NONE;
            mNeedTonePlay = false;
        }
    }

    @Override
    public void setMediaOutput(MediaOutput output) {

        ASLog.d(LOG_TAG + "Set media output (type): " + output);

        if (mCurrentAudioStream == MediaStream.STREAM_VOICEMAIL) {

            if(mInCallManager == null) {

                ASLog.d(LOG_TAG + "Set media output InCallManager is null");

                return;
            }

            // OUTPUT_NONE picks a device in order: Bluetooth headset, then wired headset, then
            // earpiece; e.g. with no Bluetooth headset and a plugged wired one it becomes
            // OUTPUT_WIRE_HEADSET.
            if (output == MediaOutput.OUTPUT_NONE) {

                if (isBluetoothHeadsetConnected()) {
                    output = MediaOutput.OUTPUT_BLUETOOTH_HEADSET;
                } else if (mInCallManager.isWiredHeadsetOn()) {
                    output = MediaOutput.OUTPUT_WIRE_HEADSET;
                } else {
                    output = MediaOutput.OUTPUT_PHONE;
                }
            }

            // Applied right away only while in-call audio runs; otherwise the choice is stored in
            // InCallManager, where getMediaOutput reads it for voicemail.
            if (mInCallManager.isRunning()) {

                AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

                ASLog.d(LOG_TAG + "Apply output (type): " + output);

                switch (output) {

                    case OUTPUT_PHONE:
                        ASLog.d(LOG_TAG + "PHONE (bluetooth sco): " + am.isBluetoothScoOn());
                        // Every branch first sets MODE_IN_COMMUNICATION, which setAudioManagerMode
                        // skips if the device is already in it.
                        setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION);
                        mInCallManager.setSpeakerphone(false);
                        am.setSpeakerphoneOn(false);
                        // SCO is paused, not stopped, so switching back to Bluetooth can resume
                        // it.
                        mInternalBluetoothHelper.pauseBluetoothSco();
                        ASLog.d(LOG_TAG + "PHONE (bluetooth sco): " + am.isBluetoothScoOn());
                        ASLog.d(LOG_TAG + "PHONE (speaker): " + am.isSpeakerphoneOn());
                        break;

                    // Takes the same steps as the earpiece case.
                    case OUTPUT_WIRE_HEADSET:
                        ASLog.d(LOG_TAG + "PHONE (bluetooth sco): " + am.isBluetoothScoOn());
                        setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION);
                        mInCallManager.setSpeakerphone(false);
                        am.setSpeakerphoneOn(false);
                        mInternalBluetoothHelper.pauseBluetoothSco();
                        ASLog.d(LOG_TAG + "PHONE (bluetooth sco): " + am.isBluetoothScoOn());
                        ASLog.d(LOG_TAG + "PHONE (speaker): " + am.isSpeakerphoneOn());
                        break;

                    case OUTPUT_SPEAKER:
                        ASLog.d(LOG_TAG + "SPEAKER (bluetooth sco): " + am.isBluetoothScoOn());
                        setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION);
                        mInCallManager.setSpeakerphone(true);
                        am.setSpeakerphoneOn(true);
                        mInternalBluetoothHelper.pauseBluetoothSco();
                        ASLog.d(LOG_TAG + "SPEAKER (bluetooth sco): " + am.isBluetoothScoOn());
                        ASLog.d(LOG_TAG + "SPEAKER (speaker): " + am.isSpeakerphoneOn());
                        break;

                    case OUTPUT_BLUETOOTH_HEADSET:
                        ASLog.d(LOG_TAG + "BLUETOOTHHEADSET before set mode (bluetooth sco): " + am.isBluetoothScoOn());
                        setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION);
                        ASLog.d(LOG_TAG + "BLUETOOTHHEADSET (bluetooth sco): " + am.isBluetoothScoOn());
                        ASLog.d(LOG_TAG + "BLUETOOTHHEADSET (speaker): " + am.isSpeakerphoneOn());

                        // After the mode is set, SCO is resumed or started, and speakerphone is
                        // switched off only if it was on.
                        startBluetooth();

                        mInCallManager.setBluetooth(true);
                        if (am.isSpeakerphoneOn()) {
                            am.setSpeakerphoneOn(false);
                        }
                        break;
                }
            } else {
                mInCallManager.setCurrentState(output);
            }
        } else {

            ICallManager callManager = (ICallManager) ServiceManager.getInstance()
                    .getManager("call");

            switch (output) {

                case OUTPUT_PHONE:
                case OUTPUT_WIRE_HEADSET:
                // The earpiece, the wired headset and any output not listed all map to
                // ROUTE_WIRED_OR_EARPIECE; OUTPUT_NONE has its own case below.
                default:
                    callManager.setAudioRoute(AudioRoute.ROUTE_WIRED_OR_EARPIECE);
                    break;

                case OUTPUT_SPEAKER:
                    callManager.setAudioRoute(AudioRoute.ROUTE_SPEAKER);
                    break;

                case OUTPUT_BLUETOOTH_HEADSET:
                    callManager.setAudioRoute(AudioRoute.ROUTE_BLUETOOTH);
                    break;

                case OUTPUT_NONE:
                    // OUTPUT_NONE prefers Bluetooth whenever a headset is connected.
                    callManager.setAudioRoute(isBluetoothHeadsetConnected() ?
                                                      AudioRoute.ROUTE_BLUETOOTH :
                                                      AudioRoute.ROUTE_WIRED_OR_EARPIECE);
                    break;
            }
        }
    }

    /**
     * Resumes SCO when its audio is already connected, starts it when only the headset is
     * connected, and does nothing when no headset is connected.
     */
    private void startBluetooth() {

        if (isBluetoothAudioConnected()) {

            ASLog.d(LOG_TAG + "startBluetooth resumeBluetoothSco");

            mInternalBluetoothHelper.resumeBluetoothSco();
        } else if (isBluetoothHeadsetConnected()){

            ASLog.d(LOG_TAG + "startBluetooth startBluetoothSco");

            mInternalBluetoothHelper.startBluetoothSco();
        }
    }

    /**
     * Re-evaluates routing after any headset or SCO event: it first updates the running ringer's
     * Bluetooth state, then picks the media output again.
     */
    private void updateBluetoothState(boolean isAudioUpdate) {

        ASLog.d(LOG_TAG + "updateBluetoothState thread = " + Thread.currentThread().getName());

        AudioManager audioManager = (AudioManager) getContext().getSystemService(
                Context.AUDIO_SERVICE);

        // These null checks make callbacks arriving after release return quietly.
        if(mInternalBluetoothHelper == null || audioManager == null || mRingerManager == null || mInCallManager == null) {
            return;
        }

        boolean isHeadsetConnected = isBluetoothHeadsetConnected();
        boolean isBluetoothAudioConnected = isBluetoothAudioConnected();

        ASLog.d(LOG_TAG + "Update bluetooth state isAudioUpdate " + isAudioUpdate);
        ASLog.d(LOG_TAG + "Update bluetooth state (connected): " + isHeadsetConnected);
        ASLog.d(LOG_TAG + "Update bluetooth audio (connected): " + isBluetoothAudioConnected);
        ASLog.d(LOG_TAG + "Update bluetooth state (speaker enabled): " + audioManager.isSpeakerphoneOn());

        // While ringing, connected SCO audio moves the ringer to Bluetooth and a lost headset
        // moves it off, while a headset without SCO audio leaves the ringer unchanged.
        if(mRingerManager.isRunning()){
            if(isBluetoothAudioConnected) {
                ASLog.d(LOG_TAG + "Update Ringer start Bluetooth Sco");
                mInternalBluetoothHelper.resumeBluetoothSco();
                mRingerManager.updateBluetoothState(getContext(), true);

            } else if (!isHeadsetConnected){
                mRingerManager.updateBluetoothState(getContext(), false);
            }
        }

        // Re-picks the output when no in-call audio runs, or when it runs and isAudioUpdate is
        // set; every caller in this class passes true, so the output is re-picked each time.
        if (!mInCallManager.isRunning() || mInCallManager.isRunning() && isAudioUpdate) {
            if (isHeadsetConnected) {
                setMediaOutput(MediaOutput.OUTPUT_BLUETOOTH_HEADSET);
            } else {

                // Losing the headset while on Bluetooth falls back to the wired headset or
                // earpiece; otherwise the speaker state is kept, e.g. speaker on with no headset
                // stays OUTPUT_SPEAKER.
                if (getMediaOutput() == MediaOutput.OUTPUT_BLUETOOTH_HEADSET) {

                    setMediaOutput(mInCallManager.isWiredHeadsetOn() ?
                                           MediaOutput.OUTPUT_WIRE_HEADSET :
                                           MediaOutput.OUTPUT_PHONE);

                } else {
                    setMediaOutput(audioManager.isSpeakerphoneOn() ?
                                           MediaOutput.OUTPUT_SPEAKER :
                                           mInCallManager.isWiredHeadsetOn() ?
                                                   MediaOutput.OUTPUT_WIRE_HEADSET :
                                                   MediaOutput.OUTPUT_PHONE);
                }
            }
        }
    }

    @Override
    public void onHeadsetDisconnected() {
        ASLog.d(LOG_TAG +"onHeadsetDisconnected thread = " + Thread.currentThread().getName());
        updateBluetoothState(true);
    }

    @Override
    public void onHeadsetConnected() {
        ASLog.d(LOG_TAG +"onHeadsetConnected thread = " + Thread.currentThread().getName());
        updateBluetoothState(true);
    }

    @Override
    public void onScoAudioDisconnected() {

        ASLog.d(LOG_TAG + "onScoAudioDisconnected thread = " + Thread.currentThread().getName());

        ASLog.d(LOG_TAG + "onScoAudioDisconnected current stream is " + mCurrentAudioStream);

        MediaOutput output = getMediaOutput();

        ASLog.d(LOG_TAG + "onScoAudioDisconnected Media Output: " + output);

        if (output != MediaOutput.OUTPUT_BLUETOOTH_HEADSET) {
            return;
        }

        boolean isHeadsetConnected = isBluetoothHeadsetConnected();

        ASLog.d(LOG_TAG + " onScoAudioDisconnected isHeadsetConnected is " + isHeadsetConnected);

        boolean needRestartBtSCO = false;
        // For call, ring and outgoing streams SCO restarts only if callManager reports its own
        // call active, isActiveGSMCall is false and the headset is still connected, e.g. an active
        // GSM call keeps it false; voicemail restarts whenever the headset is connected, and
        // STREAM_NONE never restarts.
        switch (mCurrentAudioStream) {
            case STREAM_CALL:
            case STREAM_RING:
            case STREAM_OUTGOING_CALL:
                ICallManager callManager = (ICallManager) ServiceManager.getInstance()
                        .getManager("call");

                boolean isOomaCallActive = callManager.isActiveOomaCall();
                boolean isGsmCallActive = callManager.isActiveGSMCall();

                ASLog.d(LOG_TAG + "onScoAudioDisconnected activeOomaCall: " + isOomaCallActive + "  activeGsmCall: " + isGsmCallActive);

                needRestartBtSCO = !isGsmCallActive && isOomaCallActive && isHeadsetConnected;
                break;
            case STREAM_VOICEMAIL:
                needRestartBtSCO = isHeadsetConnected;
                break;
        }

        ASLog.d(LOG_TAG + "onScoAudioDisconnected needRestartBtSCO: " + needRestartBtSCO);

        if (needRestartBtSCO) {
            mInternalBluetoothHelper.startBluetoothSco();
        }

        // Runs whether or not SCO was restarted, so the output falls back to wired headset or
        // earpiece once the headset is gone.
        updateBluetoothState(true);
    }

    @Override
    public void onScoAudioConnected() {
        ASLog.d(LOG_TAG + "onScoAudioConnected thread = " + Thread.currentThread().getName());
        updateBluetoothState(true);
    }

    /**
     * Compares with the current mode first and only logs a warning on a match, so repeated output
     * changes do not call setMode again.
     */
    private void setAudioManagerMode(final int mode) {

        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        if(audioManager.getMode() == mode){

            ASLog.w(LOG_TAG + "AudioManager already in " + mode + ", skipping...");

            return;
        }

        ASLog.d(LOG_TAG + "AudioManager set mode to "+ mode);

        audioManager.setMode(mode);

    }

    /**
     * True only for STREAM_CALL and STREAM_OUTGOING_CALL; setAudioStream and unsetAudioStream act
     * on a stream only when this is false.
     */
    private boolean isCallingStream(MediaStream stream) {
        return stream == MediaStream.STREAM_CALL || stream == MediaStream.STREAM_OUTGOING_CALL;
    }
}
