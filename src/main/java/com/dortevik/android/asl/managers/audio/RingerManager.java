/*
 * Alerts the user to an incoming call through a looping ringtone, a repeating vibration and a tone
 * generator, chosen by the system ringer mode. The public start marks the ringer as running,
 * registers a ringer-mode receiver and queues a background job that looks up the caller's contact
 * ringtone. When that job finishes or is cancelled, it sets the ringtone audio mode, requests
 * focus through the Bridge and hands off to configureForRingerMode. configureForRingerMode is also
 * reached from the receiver and from updateBluetoothState, and does nothing once stop has cleared
 * the running flag. stop releases every output, unregisters the receiver and, on destroy, abandons
 * focus.
 */
package com.dortevik.android.asl.managers.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import com.birbit.android.jobqueue.JobManager;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.ASLog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This object handles ringing tasks of a device (vibration, tone playing, ringing).
 */
public final class RingerManager {
    private static final String LOG_TAG = "RingerManager: ";
    /**
     * Together with VIBRATE_LENGTH this is in milliseconds: the waveform {0, 1000, 1000} gives no
     * initial delay, then 1 s of vibration and 1 s of pause, repeated.
     */
    private static final long VIBRATE_PAUSE = 1000;
    private static final long VIBRATE_LENGTH = 1000;
    /**
     * Relative volume for the ToneGenerator; updateTonePlay uses 80 when only Bluetooth asks for a
     * tone and 60 whenever needTonePlay is set.
     */
    private static final int TONE_RELATIVE_VOLUME_HEADSET = 80;
    private static final int TONE_RELATIVE_VOLUME_MULTILINE = 60;
    /**
     * Time limit for the contact-ringtone lookup job; onJobEnded runs on both finish and cancel,
     * and it starts ringing with the default ringtone when the lookup never replaced it.
     */
    private static final int REQUEST_RINGER_URI_TIMEOUT_MS = 1000;

    /**
     * Guards mRingingStarted and the tone generator; it is separate from the instance monitor that
     * configureForRingerMode and stop hold.
     */
    private final Object mStateLock = new Object();
    private final Context mContext;
    private final AudioManager mAudioManager;

    private ToneGenerator mToneGenerator = null;
    private Vibrator mVibrator = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * mRingtoneUri, mFallbackRingtoneUri and mNeedTonePlay hold the last values given to the
     * private start, so that the receiver and updateBluetoothState can reconfigure without a new
     * lookup.
     */
    private Uri mRingtoneUri = null;
    private Uri mFallbackRingtoneUri = null;
    private boolean mNeedTonePlay = false;
    private boolean mToneEnabled = true;
    private boolean mVibrateEnabled = true;
    private boolean mRingEnabled = true;
    private boolean mBluetoothEnabled = false;

    private boolean mRingingStarted = false;
    private boolean mVibrateRunning = false;
    /**
     * Volatile because updateTonePlay reads it outside mStateLock, while createTone and
     * releaseTone write it under that lock.
     */
    private volatile boolean mToneRunning = false;
    /**
     * The mode actually applied, which can be VIBRATE while the system is NORMAL if audio was not
     * allowed.
     */
    private int mCurrentRingingMode;

    public RingerManager(final Context context) {
        // The receiver is registered on this application context in start.
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Is ringer running
     *
     * @return boolean Is ringer running
     */
    public boolean isRunning() {
        synchronized (mStateLock) {
            return mRingingStarted;
        }
    }

    private void setRunning(boolean isRingingStarted) {
        synchronized (mStateLock) {
            mRingingStarted = isRingingStarted;
            ASLog.d(LOG_TAG + "setRunning: isRingingStarted = " + isRingingStarted);
        }
    }

    /**
     * Reapplies the configuration with the raw system ringer mode and the new Bluetooth flag,
     * reusing the stored URIs and tone need; it has no effect when the ringer is not running.
     */
    public void updateBluetoothState(final Context context, final boolean isBluetoothEnabled) {
        ASLog.d(LOG_TAG + "update Bluetooth State bluetooth: " + isBluetoothEnabled);
        configureForRingerMode(mAudioManager.getRingerMode(), context, mRingtoneUri,
                mFallbackRingtoneUri, isBluetoothEnabled, mNeedTonePlay);
    }

    private JobManager getJobManager() {
        return ServiceManager.getInstance().getJobManager();
    }

    /**
     * Start ringer with specific settings.
     *
     * @param remoteNumber - phone number related to content source
     * @param isAudioAllowed - if is audio allowed
     * @param needTonePlay - if needs tone
     * @param bridge - bridge to handle receiving events and start related actions
     */
    public void start(final String remoteNumber, final boolean isAudioAllowed,
                      final boolean needTonePlay, final Bridge bridge) {
        // A second start while running returns at once, so only one lookup job is queued per
        // ringing session.
        if (isRunning()) {
            return;
        }

        // Set before the job is queued, so a stop during the lookup makes onJobEnded return
        // without ringing.
        setRunning(true);

        mContext.registerReceiver(mRingerModeChangeReceiver,
                new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));

        // The job runs getRingtoneUri off the caller's thread; its end callbacks continue into the
        // private start.
        getJobManager().addJobInBackground(new WorkerJob.Builder(1)
                .runnable(new RingerJobRunnable(bridge, remoteNumber, isAudioAllowed, needTonePlay))
                .timeoutInMs(REQUEST_RINGER_URI_TIMEOUT_MS)
                .build());
    }

    /**
     * Stores the URIs and tone need for later reconfiguration, and switches to ringtone mode
     * before requesting focus. If focus is refused nothing plays, but the running flag stays set,
     * so a later ringer-mode broadcast or updateBluetoothState can still start the outputs.
     */
    private void start(final Context context, final Uri ringtoneUri,
                       final Uri fallbackRingtoneUri, final AudioFocusHelper audioFocusHelper,
                       final boolean isBluetoothEnabled, final boolean isAudioAllowed,
                       final boolean needTonePlay) {
        ASLog.d(LOG_TAG + "Start ringing with bluetooth: " + isBluetoothEnabled);
        mRingtoneUri = ringtoneUri;
        mFallbackRingtoneUri = fallbackRingtoneUri;
        mNeedTonePlay = needTonePlay;
        setAudioManagerMode(AudioManager.MODE_RINGTONE);

        if (audioFocusHelper.requestFocus(context)) {
            ringIncoming(context, mRingtoneUri, mFallbackRingtoneUri, isBluetoothEnabled,
                    isAudioAllowed, needTonePlay);
        }
    }

    /**
     * Stop ringer with specific settings.
     *
     * @param context - context
     * @param audioFocusHelper - audio focus helper for works with audio focus
     * @param isDestroy - is stop getting called from destroy
     */
    public void stop(final Context context, final AudioFocusHelper audioFocusHelper,
                     final boolean isDestroy) {
        ASLog.d(LOG_TAG + "Stop ringing");
        ASLog.d(LOG_TAG + "Audio mode: " + mAudioManager.getMode());

        // Held together with configureForRingerMode, so ringing cannot start after the release.
        synchronized (this) {
            setRunning(false);

            releaseVibrator();
            releaseTone();
            releaseRing();
        }

        // Unregister Ringer mode receiver
        try {
            // Outside the lock; an IllegalArgumentException, raised when the receiver is not
            // registered on this context, is only logged.
            context.unregisterReceiver(mRingerModeChangeReceiver);
        } catch (IllegalArgumentException e) {
            ASLog.e(LOG_TAG + "unregister receiver exception", e);
        }

        // Focus is abandoned only on destroy; a plain stop keeps it.
        if (isDestroy) {
            boolean isFocusReleased = audioFocusHelper.abandonFocus(context);
            ASLog.d(LOG_TAG + "abandon focus result: " + isFocusReleased);
        }
    }

    /**
     * Runs on the job thread. It starts from the system default ringtone and replaces it only with
     * the ringtone string of the first contact that matches the number. For example, if two
     * contacts match and the first has an empty ringtone, the default is kept even when the second
     * has one.
     */
    private Uri getRingtoneUri(final String remoteContact) {
        Uri ringtoneUri = null;

        // Add default ringtone
        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        // If remote number is empty, return
        if (TextUtils.isEmpty(remoteContact)) {
            return ringtoneUri;
        }

        final IContactsManager contactsManager =
                (IContactsManager) ServiceManager.getInstance().getManager("contacts");
        final ArrayList<ContactModel> contactsByNumber =
                contactsManager.getContactsByNumber(remoteContact, true);

        // If contacts aren't found, return
        if (contactsByNumber.isEmpty()) {
            return ringtoneUri;
        }

        final ContactModel contact = contactsByNumber.get(0);

        // If contact is filled, then return its ringtone
        if (contact != null && !TextUtils.isEmpty(contact.getRingtone())) {
            ringtoneUri = Uri.parse(contact.getRingtone());
        }

        return ringtoneUri;
    }

    public int getRingingMode() {
        return mCurrentRingingMode;
    }

    /**
     * Synchronized with the block in stop, so once stop has cleared the running flag, this method
     * returns before touching any output. mVibrateEnabled is reset to true on each call. A mode
     * other than the three handled still updates the stored mode and Bluetooth flag but changes no
     * output.
     */
    private synchronized void configureForRingerMode(final int ringerMode,
                                        final Context context,
                                        final Uri ringtoneUri,
                                        final Uri fallbackRingtoneUri,
                                        final boolean isBluetoothEnabled,
                                        final boolean needTonePlay) {
        if (!isRunning()) {
            ASLog.d(LOG_TAG + "configureForRingerMode: No need to start ringer, it was stopped.");
            return;
        }

        mCurrentRingingMode = ringerMode;
        mBluetoothEnabled = isBluetoothEnabled;
        mVibrateEnabled = true;

        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                ASLog.d(LOG_TAG + "A device's in silent mode");
                startSilentMode(isBluetoothEnabled, needTonePlay);
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                ASLog.d(LOG_TAG + "A device's in vibrate mode");
                startVibrateMode(context, isBluetoothEnabled, needTonePlay);
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                ASLog.d(LOG_TAG + "A device's in normal mode");
                startNormalMode(context, ringtoneUri, fallbackRingtoneUri, isBluetoothEnabled, needTonePlay);
                break;
        }
    }

    /**
     * This method will determine ringer mode for incoming call
     */
    private int getRingerMode(final boolean isAudioAllowed) {
        // NORMAL with audio not allowed becomes VIBRATE; SILENT and VIBRATE pass through
        // unchanged, even when audio is allowed.
        int ringerMode = mAudioManager.getRingerMode();

        ASLog.d(LOG_TAG + "::getRingerMode : isAudioAllowed is " + isAudioAllowed +
                " system ringer mode is " + ringerMode);

        // If in audio is not allowed and ringer mode is normal - so don't play sound just vibrate
        if ((!isAudioAllowed) && (ringerMode == AudioManager.RINGER_MODE_NORMAL)) {
            ASLog.d(LOG_TAG + "returning VIBRATE");
            ringerMode = AudioManager.RINGER_MODE_VIBRATE;
        } else {
            ASLog.d(LOG_TAG + "returning " + ringerMode);
        }

        return ringerMode;
    }

    private void ringIncoming(final Context context,
                              final Uri ringtoneUri,
                              final Uri fallbackRingtoneUri,
                              final boolean isBluetoothEnabled,
                              final boolean isAudioAllowed,
                              final boolean needTonePlay) {
        ASLog.d(LOG_TAG + "Ring incoming call!");
        ASLog.d(LOG_TAG + "Audio mode: " + mAudioManager.getMode());

        int ringerMode = getRingerMode(isAudioAllowed);

        configureForRingerMode(ringerMode, context, ringtoneUri, fallbackRingtoneUri,
                isBluetoothEnabled, needTonePlay);
    }

    /**
     * Calls setBluetoothScoOn only when the requested state differs from the current one.
     */
    private void setBluetoothScoOn(final boolean enabled) {
        if (!mAudioManager.isBluetoothScoOn() && enabled) {
            mAudioManager.setBluetoothScoOn(true);
        } else if (mAudioManager.isBluetoothScoOn() && !enabled) {
            mAudioManager.setBluetoothScoOn(false);
        }
    }

    private void startNormalMode(final Context context,
                                 final Uri ringtoneUri,
                                 final Uri fallbackRingtoneUri,
                                 final boolean isBluetoothEnabled,
                                 final boolean needTonePlay) {
        ASLog.d(LOG_TAG + "Start normal mode");
        ASLog.d(LOG_TAG + "Start normal mode (Audio mode): " + mAudioManager.getMode());
        ASLog.d(LOG_TAG + "Start normal mode (isSpeakerphoneOn): " + mAudioManager.isSpeakerphoneOn());
        ASLog.d(LOG_TAG + "Start normal mode (isBluetoothScoOn): " + mAudioManager.isBluetoothScoOn());

        // When needTonePlay is true, updateRing returns without ringing and updateVibration
        // releases the vibrator, leaving only the tone.
        updateTonePlay(isBluetoothEnabled, needTonePlay);
        updateRing(context, ringtoneUri, fallbackRingtoneUri, needTonePlay);
        updateVibration(context, needTonePlay);
    }

    private void startVibrateMode(final Context context,
                                  final boolean isBluetoothEnabled,
                                  final boolean needTonePlay) {
        ASLog.d(LOG_TAG + "Start vibrate mode");

        // Releasing the player here stops a ringtone started earlier in normal mode when the
        // system switches to vibrate.
        releaseRing();
        updateTonePlay(isBluetoothEnabled, needTonePlay);
        updateVibration(context, needTonePlay);
    }

    private void startSilentMode(final boolean isBluetoothEnabled,
                                 final boolean needTonePlay) {
        ASLog.d(LOG_TAG + "Silent mode is ON - no ringtone will be playing, isHeadsetConnected = " +
                isBluetoothEnabled + ", needTonePlay = " + needTonePlay);

        // Silent mode drops ringtone and vibration but still allows the Bluetooth or mandatory
        // tone.
        releaseRing();
        releaseVibrator();
        updateTonePlay(isBluetoothEnabled, needTonePlay);
    }

    /**
     * The player is built once and reused across reconfigurations. If both URIs fail to load,
     * mMediaPlayer stays null and nothing rings. SCO is switched off before the ringtone starts.
     */
    private void updateRing(final Context context,
                            final Uri ringtoneUri,
                            final Uri fallbackRingtoneUri,
                            final boolean needTonePlay) {
        ASLog.d(LOG_TAG + "updateRingPlay: needTonePlay = " + needTonePlay);

        if (needTonePlay) {
            ASLog.d(LOG_TAG + "updateRingPlay: There is no need to start ring, because of mandatory tone playing!");
            return;
        }

        if (mMediaPlayer == null) {
            createRing(context, ringtoneUri, fallbackRingtoneUri);
        }

        try {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                setBluetoothScoOn(false);
                startRing();
            }
        } catch (IllegalStateException e) {
            ASLog.e(LOG_TAG + "Start normal mode: Start ringtone exception", e);
        }
    }

    /**
     * A tone starts when Bluetooth is on or a tone is required: Bluetooth on and needTonePlay
     * false gives volume 80, needTonePlay true gives 60. A tone already running is not rebuilt, so
     * its volume keeps the value it was created with. The tone stops only when both conditions are
     * false.
     */
    private void updateTonePlay(final boolean isBluetoothEnabled, final boolean needTonePlay) {
        ASLog.d(LOG_TAG + "updateTonePlay: isHeadsetConnected = " + isBluetoothEnabled + ", " +
                "needTonePlay = " + needTonePlay);

        // Start tone if necessary
        if (!mToneRunning) {
            if (isBluetoothEnabled) {
                setBluetoothScoOn(true);
            }

            if (isBluetoothEnabled || needTonePlay) {
                createTone(AudioManager.STREAM_VOICE_CALL, needTonePlay ?
                        TONE_RELATIVE_VOLUME_MULTILINE : TONE_RELATIVE_VOLUME_HEADSET);
                startTone();
            }
        }

        // Stop tone if necessary
        if (mToneRunning && !isBluetoothEnabled && !needTonePlay) {
            setBluetoothScoOn(false);
            releaseTone();
        }
    }

    /**
     * Vibration runs only without a mandatory tone; otherwise the vibrator is cancelled and
     * dropped.
     */
    private void updateVibration(final Context context, final boolean needTonePlay) {
        ASLog.d(LOG_TAG + "updateVibration: needTonePlay = " + needTonePlay);

        // If vibrate is enabled, then start it OR release vibrator instance
        if (mVibrateEnabled && !needTonePlay) {
            createVibrator(context);

            if (!mVibrateRunning) {
                startVibrate();
            }
        } else {
            releaseVibrator();
        }
    }

    /**
     * Set AudioManager mode if required.
     *
     * @param mode The mode to set.
     */
    private void setAudioManagerMode(final int mode) {
        // First make sure we don't do things twice.
        if (mAudioManager.getMode() == mode) {
            ASLog.w(LOG_TAG + "AudioManager already in " + mode + ", skipping...");
            return;
        }

        ASLog.d(LOG_TAG + "AudioManager set mode to " + mode);

        mAudioManager.setMode(mode);
    }

    /**
     * Builds a looping ringtone player and prepares it synchronously. Any failure while setting
     * the source, the attributes or preparing releases the partly built player and returns null,
     * which lets createRing try the fallback.
     */
    private MediaPlayer createRingPlayer(final Context context, final Uri ringtoneUri) {
        MediaPlayer mediaPlayer = null;

        try {
            ASLog.d(LOG_TAG + "Create ringtone!");

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, ringtoneUri);

            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().
                    setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).
                    setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN).
                    build());

            mediaPlayer.setLooping(true);

            mediaPlayer.prepare();

        } catch (IOException | IllegalArgumentException | SecurityException | IllegalStateException e) {
            ASLog.e(LOG_TAG + "Create ringtone exception", e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        }

        return mediaPlayer;
    }

    /**
     * Tries the contact's URI first and then the fallback. In the flow from the job, the fallback
     * is always the default ringtone, so a contact ringtone that cannot be opened falls back to
     * the default; with no contact ringtone, both attempts use the same URI.
     */
    private void createRing(final Context context,
                            final Uri ringtoneUri,
                            final Uri fallbackUri) {
        if (!mRingEnabled) {
            return;
        }

        // Create media player
        if (mMediaPlayer == null && ringtoneUri != null) {
            ASLog.d(LOG_TAG + "Create normal ringtone!");
            mMediaPlayer = createRingPlayer(context, ringtoneUri);
        }

        if (mMediaPlayer == null && fallbackUri != null) {
            ASLog.d(LOG_TAG + "Create fallback ringtone!");
            mMediaPlayer = createRingPlayer(context, fallbackUri);
        }
    }

    /**
     * Checks again that the player is not playing, so a repeated reconfiguration does not restart
     * playback.
     */
    private void startRing() {
        if (!mRingEnabled) {
            return;
        }

        try {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                ASLog.d(LOG_TAG + "Start ringtone!");
                mMediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            ASLog.e(LOG_TAG + "Start ringtone exception", e);
        }
    }

    /**
     * Stops and releases the player, then nulls it so the next updateRing builds a fresh one.
     */
    private void releaseRing() {
        if (mMediaPlayer == null) {
            return;
        }

        try {
            ASLog.d(LOG_TAG + "Release ringtone!");

            ASLog.d(LOG_TAG + "Audio mode: " + mAudioManager.getMode());

            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        } catch (IllegalStateException e) {
            ASLog.e(LOG_TAG + "Stop ringtone exception", e);
        }
    }

    /**
     * Caches the system vibrator service; a null context leaves it unset, and startVibrate then
     * only logs.
     */
    private void createVibrator(final Context context) {
        if (mVibrateEnabled) {
            ASLog.d(LOG_TAG + "run Create vibrator!");

            if (mVibrator == null && context != null) {
                ASLog.d(LOG_TAG + "Create vibrator!");
                mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
    }

    private void startVibrate() {
        if (mVibrator != null) {
            if (mVibrateEnabled && !mVibrateRunning) {
                ASLog.d(LOG_TAG + "A device starts vibrate");
                long[] pattern = {0, VIBRATE_LENGTH, VIBRATE_PAUSE};

                // Repeat index 0 loops the whole pattern until cancel is called in
                // releaseVibrator.
                mVibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
                mVibrateRunning = true;
            }
        } else {
            ASLog.e(LOG_TAG + "A device doesn't have vibrator. No vibrate will be used for incoming call");
        }
    }

    /**
     * Nulling the vibrator and clearing the running flag lets a later updateVibration fetch it
     * again and restart the pattern.
     */
    private void releaseVibrator() {
        if (mVibrator != null) {
            ASLog.d(LOG_TAG + "Release vibrator!");

            mVibrator.cancel();
            mVibrator = null;
            mVibrateRunning = false;
        }
    }

    /**
     * If the ToneGenerator constructor throws, the generator stays null, so startTone does nothing
     * and mToneRunning stays false.
     */
    private void createTone(final int stream, final int volume) {
        if (mToneEnabled) {
            synchronized (mStateLock) {
                if (mToneGenerator == null) {
                    try {
                        ASLog.d(LOG_TAG + "Create tone generator!");
                        mToneGenerator = new ToneGenerator(stream, volume);
                    } catch (RuntimeException e) {
                        mToneGenerator = null;
                    }
                }
            }
        }
    }

    private void startTone() {
        if (mToneEnabled) {
            synchronized (mStateLock) {
                // mToneRunning is set only after a generator exists and has started, which keeps
                // updateTonePlay retrying on its next call if creation failed.
                if (mToneGenerator != null && !mToneRunning) {
                    mToneGenerator.startTone(75);
                    mToneRunning = true;
                    ASLog.d(LOG_TAG + "Start tone generator!");
                }
            }
        }
    }

    private void releaseTone() {
        synchronized (mStateLock) {
            // Stops and releases the generator, then clears the running flag so updateTonePlay can
            // create it again.
            if (mToneGenerator != null) {
                ASLog.d(LOG_TAG + "Release tone generator!");

                mToneGenerator.stopTone();
                mToneGenerator.release();
                mToneGenerator = null;
                mToneRunning = false;
            }
        }
    }

    // Listen to RINGER_MODE_CHANGED_ACTION for ringing mode changes
    private final BroadcastReceiver mRingerModeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ASLog.d(LOG_TAG + "Receive RINGER_MODE_CHANGED_ACTION");

            // The sticky broadcast delivered on registration is ignored, so only real ringer-mode
            // changes reconfigure.
            if (isInitialStickyBroadcast()) {
                return;
            }

            // A missing extra is treated as NORMAL. The stored URIs and flags are reused, while
            // the mode comes from the broadcast rather than from getRingerMode, so the
            // audio-not-allowed downgrade is not applied here.
            int ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE,
                    AudioManager.RINGER_MODE_NORMAL);
            ASLog.d(LOG_TAG + "Receive RINGER_MODE_CHANGED_ACTION ringerMode: " + ringerMode);

            if (context != null) {
                configureForRingerMode(ringerMode, context, mRingtoneUri, mFallbackRingtoneUri,
                        mBluetoothEnabled, mNeedTonePlay);
            }
        }
    };

    /**
     * Carries the start arguments to the background lookup; the ringtone URI is the only field
     * changed after construction.
     */
    private final class RingerJobRunnable extends JobRunnable {

        private final Bridge mBridge;
        private final String mRemoteNumber;
        private final boolean mIsAudioAllowed;
        private final Uri mFallbackRingtoneUri;
        private Uri mRingtoneUri;
        private final boolean mNeedTonePlay;

        RingerJobRunnable(final Bridge bridge, final String remoteNumber,
                          final boolean isAudioAllowed, final boolean needTonePlay) {
            mBridge = bridge;
            mRemoteNumber = remoteNumber;
            mIsAudioAllowed = isAudioAllowed;
            // Both URIs begin as the system default ringtone, so a skipped or unfinished lookup
            // still has something to play.
            mFallbackRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mRingtoneUri = mFallbackRingtoneUri;
            mNeedTonePlay = needTonePlay;
        }

        @Override
        public void onJobRun() {
            // An empty number skips the contact lookup and keeps the default ringtone.
            if (!TextUtils.isEmpty(mRemoteNumber)) {
                mRingtoneUri = getRingtoneUri(mRemoteNumber);
            }
        }

        @Override
        public void onJobFinish() {
            onJobEnded();
        }

        @Override
        public void onJobCancel() {
            onJobEnded();
        }

        /**
         * Shared by finish and cancel. It returns if stop ran while the lookup was pending;
         * otherwise it rings and then notifies the bridge, even when focus was refused.
         */
        private void onJobEnded() {
            if (!isRunning()) {
                ASLog.d(LOG_TAG + "RingerJobRunnable: onJobEnded: No need to start ringer, it was stopped.");
                return;
            }
            ASLog.d(LOG_TAG + "starting ringing, isAudioAllowed is " + mIsAudioAllowed);
            start(mContext, mRingtoneUri, mFallbackRingtoneUri, mBridge.getAudioFocusHelper(),
                    mBridge.isBluetoothScoEnabled(), mIsAudioAllowed, mNeedTonePlay);
            mBridge.onRingingStarted(mIsAudioAllowed);
        }
    }

    /**
     * Supplies the audio focus helper and the Bluetooth SCO state used when ringing starts, and is
     * told once ringing has been set up.
     */
    public interface Bridge {

        AudioFocusHelper getAudioFocusHelper();

        boolean isBluetoothScoEnabled();

        void onRingingStarted(final boolean beepOnces);
    }
}
