/*
 * Plays one voicemail passed in the launching intent through a streaming media player. It also
 * lets the user pick the audio output, mark the message new or heard, delete it, or call the
 * sender back. The subclass fetches the playable URL through requestMp3UrlImpl, and the result
 * arrives as an EventBus event that creates the player; player callbacks then drive the play/pause
 * button, progress spinner, seek bar and elapsed-time text. The current audio output is read back
 * from the layer alphas and selected flag of the audio button's background, and that decides the
 * hardware volume stream. Active calls block playback and pause it when they begin, while media
 * focus events pause and resume it through an inner subscriber registered in onResume.
 */
package com.dortevik.mobile.ui.voicemails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortevik.android.asl.events.CallDisconnectedEvent;
import com.dortevik.android.asl.events.ConnectionQualityChangedEvent;
import com.dortevik.android.asl.events.ContactGetByNumberEvent;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.events.GsmCallEvent;
import com.dortevik.android.asl.events.MediaGainedFocusEvent;
import com.dortevik.android.asl.events.MediaLostFocusEvent;
import com.dortevik.android.asl.events.MediaStateChangedEvent;
import com.dortevik.android.asl.events.OomaCallStartedEvent;
import com.dortevik.android.asl.events.VoicemailDeleteEvent;
import com.dortevik.android.asl.events.VoicemailGetDownloadUrlEvent;
import com.dortevik.android.asl.events.VoicemailMarkAsNewOrHeardEvent;
import com.dortevik.android.asl.events.WebRequestConnErrEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.audio.IMediaManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IVoicemailManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.NetworkConnectionHelper;
import com.dortevik.android.asl.utils.NetworkConnectionHelper.Companion.ConnectionQuality;
import com.dortevik.android.asl.utils.NetworkError;
import com.dortevik.android.asl.utils.PermissionsChecker;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.ui.ProximityActivity;
import com.dortevik.mobile.ui.base.media.player.IOomaMediaPlayer;
import com.dortevik.mobile.ui.base.media.player.OomaMediaPlayer;
import com.dortevik.mobile.ui.common.contacts.ImageHelper;
import com.dortevik.mobile.ui.fab.FabProgress;
import com.dortevik.mobile.utilities.CallHelper;
import com.dortevik.mobile.utilities.DateUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 * Subclasses supply only requestMp3UrlImpl. The activity is its own click, seek bar and player
 * listener, so all of those callbacks arrive on this one instance and share its fields.
 */
public abstract class AbsVoicemailPlayerActivity extends ProximityActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, OomaMediaPlayer.MediaPlayerListener {

    private static final String LOG_TAG = "VMStream: ";

    /**
     * Intent extra key holding a Parceler-wrapped VoicemailModel; onCreate loads voicemail data
     * only when this extra is present.
     */
    public static final String VOICEMAIL_DATA = "voicemail_data";

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState to bring back the seek
     * bar position and maximum after recreation.
     */
    private static final String RESTORED_PROGRESS_KEY = "restored_progress";

    private static final String MAX_PROGRESS_KEY = "max_progress";

    /**
     * Alpha values for the layers of the audio button background. getCurrentMediaOutput compares
     * layer alpha against VISIBLE exactly, so any other alpha counts as not shown.
     */
    private static final int HIDDEN = 0;

    private static final int VISIBLE = 255;

    /**
     * Minutes and seconds, each zero padded to at least two digits; see getFormatedTime.
     */
    private static final String TIME_FORMAT = "%02d:%02d";

    private static final String TIME_ZERO = "00:00";

    private ImageHelper mImageHelper;

    private FabProgress mFABProgress;

    private FloatingActionButton mFABPlayPause;

    private Bitmap mNoImageBitmap;

    private PopupWindow mAudioModePopup;

    protected ImageButton mAudioButton;

    private ImageButton mButtonMoveToTrash;

    private Button mMarkAsHeardOrNew;

    /**
     * Armed when playback starts and cleared once the auto-mark fires or the user marks manually,
     * so one play start marks the message heard at most once.
     */
    private boolean mIsNeedAutoMark;

    /**
     * True while the user drags the seek bar. It stops progress updates from moving the thumb
     * under the finger, and it changes what onCompletion does.
     */
    private boolean mIsSeekBarChanging;

    private SeekBar mSeekBar;

    private TextView mCurrentTime;

    /**
     * Stays empty until a download URL event succeeds; while empty, a play press requests the URL
     * instead of playing.
     */
    private String mMp3Url;

    /**
     * Set only when a focus loss paused a player that was actually playing, so regaining focus
     * resumes only playback that this class paused.
     */
    private boolean mIsLostFocus = false;

    /**
     * Prevents overlapping URL requests; it is cleared when any download URL event arrives,
     * whether it succeeded or not.
     */
    private boolean mIsRequestingMp3Url = false;

    /**
     * Set by the ready state and cleared on error; until it is true, startPlayback shows the
     * progress spinner instead of playing.
     */
    private boolean mIsPlayerPrepared;

    /**
     * Null until a URL has been loaded, and null again after onError releases the player.
     */
    private IOomaMediaPlayer mPlayer;

    protected ImageView mPhotoView;

    protected VoicemailModel mVoicemailData;

    private ActionBar mActionBar;

    /**
     * Created lazily in onResume and reused for every later registration.
     */
    private MediaEventsSubscriber mMediaEventsSubscriber;

    private VolumeChangeReceiver volumeChangeReceiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicemail_player);

        volumeChangeReceiver = new VolumeChangeReceiver();
        // The receiver only logs stream volumes on each system volume change; onDestroy
        // unregisters it and catches IllegalArgumentException if that fails.
        registerReceiver(
                volumeChangeReceiver,
                new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

        Toolbar toolbar = findViewById(R.id.voicemail_player_toolbar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        mFABPlayPause = findViewById(R.id.fab_play_pause);
        mFABPlayPause.setOnClickListener(this);
        mFABProgress = findViewById(R.id.fabProgressCircle);
        mAudioButton = findViewById(R.id.btn_voicemail_audio);
        mAudioButton.setOnClickListener(this);
        findViewById(R.id.btn_callback).setOnClickListener(this);
        mButtonMoveToTrash = findViewById(R.id.btn_delete);
        mButtonMoveToTrash.setOnClickListener(this);
        mMarkAsHeardOrNew = findViewById(R.id.mark_as_new);
        mMarkAsHeardOrNew.setOnClickListener(this);

        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);

        mCurrentTime = findViewById(R.id.current_time);
        mCurrentTime.setText(TIME_ZERO);

        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Resources resources = getResources();
        final int menuWidth = (int) resources.getDimension(R.dimen.audio_mode_menu_width);
        final int menuHeight = (int) resources.getDimension(R.dimen.audio_mode_menu_height);
        // The popup is created focusable (last argument true), so a touch outside dismisses it and
        // runs the dismiss listener below.
        mAudioModePopup = new PopupWindow(
                layoutInflater.inflate(R.layout.layout_menu_audio_mode, null, false),
                menuWidth,
                menuHeight,
                true);
        mAudioModePopup.setBackgroundDrawable(resources.getDrawable(R.drawable.menu_background_white));

        mAudioModePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the popup closes with the earpiece as the active output, the audio button
                // is deselected so its look matches phone output.
                if (((IMediaManager) ServiceManager.getInstance().getManager("audio")).getActiveMediaOutputFlow().getValue()
                        == IMediaManager.MediaOutput.OUTPUT_PHONE) {
                    mAudioButton.setSelected(false);
                }
            }
        });

        mImageHelper = new ImageHelper(this);
        // Loading the voicemail also starts the contact lookup and the download URL request; see
        // initVoicemailData.
        if (getIntent().hasExtra(VOICEMAIL_DATA)) {
            mVoicemailData = Parcels.unwrap(getIntent().getParcelableExtra(VOICEMAIL_DATA));
            initVoicemailData();
        }

        // Posted to the main looper, so it runs after onCreate returns. It resets the output to
        // none, then redraws the audio button from the media manager's active output.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((IMediaManager) ServiceManager.getInstance().getManager("audio"))
                        .setMediaOutput(IMediaManager.MediaOutput.OUTPUT_NONE);
                updateUI();
            }
        });

        // Points the hardware volume keys at the stream that matches the output the audio button
        // currently shows.
        updateVolumeControlStream();
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        int keyCode = event.getKeyCode();

        // Only the volume keys are intercepted; every other key keeps the default dispatch.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        // The stream is adjusted once, on key down. Returning true for both down and up stops the
        // system from also adjusting its own default stream.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
            audioManager.adjustStreamVolume(getCurrentVolumeStream(), direction, AudioManager.FLAG_SHOW_UI);
        }
        return true;
    }

    private void updateVolumeControlStream() {

        int volumeStream = getCurrentVolumeStream();

        ASLog.d("updateVolumeControlStream volumeStream: " + volumeStream);

        setVolumeControlStream(volumeStream);

        logVolume();
    }

    /**
     * Earpiece, wired headset and Bluetooth headset map to the voice call stream, and speaker maps
     * to the music stream. Output none keeps USE_DEFAULT_STREAM_TYPE, which leaves the choice to
     * the system.
     */
    private int getCurrentVolumeStream() {
        int volumeStream = AudioManager.USE_DEFAULT_STREAM_TYPE;

        switch (getCurrentMediaOutput()) {
            case OUTPUT_BLUETOOTH_HEADSET:
            case OUTPUT_PHONE:
            case OUTPUT_WIRE_HEADSET:
                volumeStream = AudioManager.STREAM_VOICE_CALL;
                break;
            case OUTPUT_SPEAKER:
                volumeStream = AudioManager.STREAM_MUSIC;
                break;
            default:
                break;
        }

        return volumeStream;
    }

    /**
     * Debug logging only; it reads each stream's volume and changes nothing.
     */
    private void logVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ASLog.d(LOG_TAG + "STREAM_MUSIC volume: " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        ASLog.d(LOG_TAG + "STREAM_VOICE_CALL volume: " + audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        ASLog.d(LOG_TAG + "STREAM_ALARM volume: " + audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        ASLog.d(LOG_TAG + "STREAM_SYSTEM volume: " + audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
        ASLog.d(LOG_TAG + "STREAM_RING volume: " + audioManager.getStreamVolume(AudioManager.STREAM_RING));
        ASLog.d(LOG_TAG + "STREAM_DTMF volume: " + audioManager.getStreamVolume(AudioManager.STREAM_DTMF));
        ASLog.d(LOG_TAG + "STREAM_NOTIFICATION volume: " + audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Override
    protected void onResume() {
        // Registered on every resume. It is unregistered when a call arrives and in onDestroy, so
        // media focus events are ignored during calls.
        if (mMediaEventsSubscriber == null) {
            mMediaEventsSubscriber = new MediaEventsSubscriber();
        }
        registerSubscriber(mMediaEventsSubscriber);
        super.onResume();

        updateVolumeControlStream();

    }

    @Override
    protected void onStart() {
        // Logs a voicemail-open analytics event and a screen view each time the activity becomes
        // visible, including on returning to it.
        ILoggerManager loggerManager = ((ILoggerManager) ServiceManager.getInstance().getManager("logger"));

        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_VOICEMAIL,
                CLTypes.GaAction.GA_VOICEMAIL_OPEN);

        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_VOICEMAIL_DETAILS);

        super.onStart();
    }

    /**
     * Starts the asynchronous fetch of this voicemail's download URL, whose result is handled by
     * onVoicemailGetDownloadUrlEvent. It is called only through requestMp3Url, which blocks a
     * second request while one is pending.
     */
    protected abstract void requestMp3UrlImpl();

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    @SuppressWarnings(value = "unused")
    public void onVoicemailGetDownloadUrlEvent(final VoicemailGetDownloadUrlEvent event) {
        // The in-flight flag is cleared before the status is checked, so a later play press can
        // retry after a failure.
        mIsRequestingMp3Url = false;
        final JobResult resultStatus = event.getStatus();
        if (resultStatus.isSuccess()) {
            onVmUrlLoaded(event.getUrl());
        } else if (!resultStatus.isIoError()) {
            ASLog.d(LOG_TAG + "VOICEMAIL_GET_DOWNLOAD_URL_NETWORK_ERROR");
            mFABPlayPause.setSelected(false);
        }
    }

    @Override
    public void onWebRequestConnErrEvent(final WebRequestConnErrEvent event) {
        super.onWebRequestConnErrEvent(event);
        // Shares onNetworkError with weak connection quality, so a connection error only resets
        // the play button while no URL has been loaded yet.
        onNetworkError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionLevelChangedEvent(final ConnectionQualityChangedEvent event) {
        // Any quality other than GOOD is treated as a network error. Because onNetworkError acts
        // only while no URL is loaded, a stream that is already playing keeps its button state.
        if (event.getQuality() != ConnectionQuality.GOOD) {
            onNetworkError();
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    @SuppressWarnings(value = "unused")
    public void onVoicemailMarkAsNewOrHeardEvent(final VoicemailMarkAsNewOrHeardEvent event) {
        final JobResult resultStatus = event.getStatus();
        // Only success gives the toast and button text update; a failed mark is silent here.
        if (resultStatus.isSuccess()) {
            onVoicemailMarked();
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    @SuppressWarnings(value = "unused")
    public void onVoicemailDeleteEvent(final VoicemailDeleteEvent event) {
        final JobResult resultStatus = event.getStatus();
        // On success the activity shows a toast and finishes; a failed delete leaves the screen
        // open with no message.
        if (resultStatus.isSuccess()) {
            onVoicemailDeleted();
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    @SuppressWarnings(value = "unused")
    public void onCallDisconnectedEvent(final CallDisconnectedEvent event) {
        // Logs the interruption only; playback is not resumed after the call.
        logClAudioInterrupted();
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    @SuppressWarnings(value = "unused")
    public void onGsmCallEvent(final GsmCallEvent event) {
        GsmCallEvent.GsmCallState callState = event.getGsmCallState();
        // An arriving cellular call pauses playback, and an ended one logs the end of the audio
        // interruption. Other states are ignored.
        if (callState == GsmCallEvent.GsmCallState.ARRIVED) {
            onIncomingCallArrived();
        } else if (callState == GsmCallEvent.GsmCallState.ENDED) {
            logClAudioInterrupted();
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    @SuppressWarnings(value = "unused")
    public void onOomaCallStartedEvent(final OomaCallStartedEvent event) {
        onIncomingCallArrived();
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onContactUpdEvent(final ContactUpdEvent event) {
        // A contact change elsewhere starts a fresh lookup of the sender, so the shown name and
        // photo stay current. Anonymous numbers are skipped.
        final String remoteNumber = mVoicemailData.getRemoteNumber();
        if (!ContactUtils.isAnonymousNumber(remoteNumber)) {
            IContactsManager contactsManager = (IContactsManager) ServiceManager.getInstance().getManager("contacts");
            contactsManager.getContactsByNumberAsync(remoteNumber, true);
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onContactGetByNumberEvent(final ContactGetByNumberEvent event) {
        final String remoteNumber = mVoicemailData.getRemoteNumber();
        if (!ContactUtils.isAnonymousNumber(remoteNumber)) {
            // isThisForMe drops results of lookups that were started for other numbers.
            if (event.isThisForMe(remoteNumber)) {
                onContactsInfoReceived(event.getContactModelList());
            }
        }
    }

    private void logClAudioInterrupted() {
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventSystemAudioIntStop();
    }

    /**
     * The interruption start is logged only when audio was actually playing. The media subscriber
     * is then unregistered, so a focus gain during the call cannot resume playback.
     */
    private void onIncomingCallArrived() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            ((ILoggerManager) ServiceManager.getInstance().getManager("logger")).logCSLEventSystemAudioIntStart();
        }
        pausePlayback();
        unregisterSubscriber(mMediaEventsSubscriber);
    }

    private void onVmUrlLoaded(final String mp3Url) {
        ASLog.d(LOG_TAG + "VOICEMAIL_GET_DOWNLOAD_URL");
        // Creating the player with this activity as listener makes its state, buffering and
        // progress callbacks arrive here. An empty URL leaves mPlayer as it was.
        mMp3Url = mp3Url;
        if (!TextUtils.isEmpty(mMp3Url)) {
            ASLog.d(LOG_TAG + "onNotificationReceived: Start preparing Audio");
            mPlayer = OomaMediaPlayer.getInstance(this, mMp3Url, this);
        }
    }

    private void onNetworkError() {
        ASLog.d(LOG_TAG + "WEB_REQUEST_ERROR");
        // The play button is reset only while no URL is loaded, because a pending play press
        // cannot complete without one.
        if (TextUtils.isEmpty(mMp3Url)) {
            mFABPlayPause.setSelected(false);
        }
    }

    @Override
    public void onClick(final View v) {
        // isChecked is the opposite of the view's current selected state, that is, the state this
        // click asks for. For the play button, unselected gives true, meaning play.
        final boolean isChecked = !v.isSelected();
        final int id = v.getId();
        final ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        final IMediaManager audioManager = (IMediaManager) ServiceManager.getInstance().getManager("audio");
        switch (id) {
            // The three popup items follow the same steps: pause while remembering whether it was
            // playing, redraw the button, switch the output, resume only if it had been playing,
            // then close the popup. All of this is ignored during an active cellular call.
            case R.id.audio_mode_bluetooth: {
                if (!isActiveGsmCall()) {
                    final boolean isPlaying = pausePlayer();
                    setAudioBtn(IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET);
                    audioManager.setMediaOutput(IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET);
                    startPlayer(isPlaying);
                    mAudioModePopup.dismiss();
                }
                break;
            }
            case R.id.audio_mode_speaker: {
                if (!isActiveGsmCall()) {
                    final boolean isPlaying = pausePlayer();
                    setAudioBtn(IMediaManager.MediaOutput.OUTPUT_SPEAKER);
                    audioManager.setMediaOutput(IMediaManager.MediaOutput.OUTPUT_SPEAKER);
                    startPlayer(isPlaying);
                    mAudioModePopup.dismiss();
                }
                break;
            }
            case R.id.audio_mode_earpiece: {
                if (!isActiveGsmCall()) {
                    final boolean isPlaying = pausePlayer();
                    setAudioBtn(IMediaManager.MediaOutput.OUTPUT_PHONE);
                    audioManager.setMediaOutput(IMediaManager.MediaOutput.OUTPUT_PHONE);
                    startPlayer(isPlaying);
                    mAudioModePopup.dismiss();
                }
                break;
            }
            // Toggles between speaker and earpiece, or opens the output popup when a Bluetooth
            // headset is connected; see onSpeakerCheckedChanged.
            case R.id.btn_voicemail_audio: {
                if (!isActiveGsmCall()) {
                    onSpeakerCheckedChanged(isChecked);
                }
                break;
            }
            case R.id.fab_play_pause: {
                onPlayPauseButtonClicked(isChecked);
                break;
            }
            case R.id.mark_as_new: {
                // Flips the new or heard state and disarms auto-marking, so a later buffering
                // update cannot undo the user's choice.
                mIsNeedAutoMark = false;
                onMarkClicked(!mVoicemailData.getIsNew());
                break;
            }
            case R.id.btn_callback: {
                logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT,
                        CLTypes.GaAction.GA_OUT_CALL_ATTEMPT_FROM_VOICEMAIL_DETAILS_SCREEN);
                // Before dialing, the sender number gets its international prefix normalized and
                // is then formatted with the country code and a leading plus.
                String remoteNumber = PhoneNumberFormatter.replaceInternationalPrefixIfNeeded(mVoicemailData.getRemoteNumber());
                remoteNumber = PhoneNumberFormatter.getNumberInFormat(remoteNumber, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS);
                CallHelper.getInstance().makeCall(this, remoteNumber);
                break;
            }
            case R.id.btn_delete: {
                onMoveToTrashClicked();
                break;
            }
        }
    }

    /**
     * Returns whether it actually paused, so the caller can resume only playback that had been
     * running.
     */
    private boolean pausePlayer() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            return true;
        }
        return false;
    }

    private void startPlayer(final boolean shouldStart) {
        if (shouldStart && mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.play();
        }
    }

    /**
     * Without a Bluetooth headset the button is a plain speaker toggle: selected means speaker,
     * unselected means earpiece. With a headset the button stays selected and the popup offers all
     * three outputs.
     */
    private void onSpeakerCheckedChanged(final boolean isChecked) {
        IMediaManager mediaManager = (IMediaManager) ServiceManager.getInstance().getManager("audio");
        if (!mediaManager.isBluetoothHeadsetConnected()) {
            mAudioButton.setSelected(isChecked);
            IMediaManager.MediaOutput mediaOutput = isChecked
                    ? IMediaManager.MediaOutput.OUTPUT_SPEAKER : IMediaManager.MediaOutput.OUTPUT_PHONE;
            mediaManager.setMediaOutput(mediaOutput);
            updateVolumeControlStream();
        } else {
            mAudioButton.setSelected(true);
            showAudioModePopup();
        }
    }

    /**
     * Derives the output from the button's drawable, not from the media manager. Bluetooth is
     * checked first, then speaker, then phone. For example, the speaker layer at VISIBLE with the
     * button unselected reads as phone, which is how setAudioBtn draws the earpiece when no
     * headset is connected.
     */
    private IMediaManager.MediaOutput getCurrentMediaOutput() {
        LayerDrawable drawable = (LayerDrawable) mAudioButton.getBackground();

        final Drawable speakerLayer = drawable.findDrawableByLayerId(R.id.speakerphoneItem);
        final Drawable phoneLayer = drawable.findDrawableByLayerId(R.id.phoneItem);
        final Drawable bluetoothLayer = drawable.findDrawableByLayerId(R.id.bluetoothItem);

        final boolean isSpeaker = mAudioButton.isSelected() && speakerLayer.getAlpha() == VISIBLE;
        final boolean isPhone = phoneLayer.getAlpha() == VISIBLE
                || (speakerLayer.getAlpha() == VISIBLE && !mAudioButton.isSelected());
        final boolean isBluetooth = mAudioButton.isSelected() && bluetoothLayer.getAlpha() == VISIBLE;

        if (isBluetooth) {
            return IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET;
        } else if (isSpeaker) {
            return IMediaManager.MediaOutput.OUTPUT_SPEAKER;
        } else if (isPhone) {
            return IMediaManager.MediaOutput.OUTPUT_PHONE;
        } else {
            return IMediaManager.MediaOutput.OUTPUT_NONE;
        }
    }

    private void onPlayPauseButtonClicked(final boolean isChecked) {
        final ICallManager callManager = (ICallManager) ServiceManager.getInstance().getManager("call");
        // Any active call blocks playback with a dialog, and the play button's state is left
        // untouched.
        if (isActiveGsmCall() || callManager.isActiveOomaCall()) {
            showActiveCallDialog();
            return;
        }
        mFABPlayPause.setSelected(isChecked);
        // With no URL yet, the button stays selected and the URL is requested. Playback then
        // starts from onPlayerReady once the new player reports ready while the button is still
        // selected.
        if (TextUtils.isEmpty(mMp3Url)) {
            requestMp3Url();
            return;
        }

        final ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        if (isChecked) {
            ASLog.d(LOG_TAG + "onPlayPauseButtonClicked");
            startPlayback();
            logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_VOICEMAIL,
                    CLTypes.GaAction.GA_VOICEMAIL_PLAY);
        } else {
            pausePlayback();
        }
    }

    /**
     * Counts either a cellular call or a call reported active by the call manager.
     */
    private boolean isActiveCall() {
        return isActiveGsmCall() || ((ICallManager) ServiceManager.getInstance().getManager("call")).isActiveOomaCall();
    }

    private boolean isActiveGsmCall() {
        // A cellular call is detected only when the read phone state permission is granted;
        // without it, this always reports no cellular call.
        return PermissionsChecker.isReadPhoneStatePermissionGranted(this)
                && ((ICallManager) ServiceManager.getInstance().getManager("call")).isActiveGSMCall();
    }

    private void showActiveCallDialog() {
        MaterialDialogFragment.createDialog(getString(R.string.dlg_gsm_call_in_progress_vm),
                getString(R.string.ok), null).show(getSupportFragmentManager());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every item is consumed by returning true, but only the Up arrow acts, by going back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void setIsNewTextAndColor(final boolean isNew) {
        // The button offers the opposite action: a new message shows the mark-as-heard text in the
        // accent color, and a heard one shows mark-as-new.
        mMarkAsHeardOrNew.setText(getString(isNew ? R.string.vmplay_mark_as_heard : R.string.vmplay_mark_as_new));
        mMarkAsHeardOrNew.setTextColor(isNew ? ContextCompat.getColor(this, R.color.accent)
                : ContextCompat.getColor(this, R.color.voicemail_mark_as_new_color));
    }

    @Override
    protected void onPause() {
        final ICallManager callManager = (ICallManager) ServiceManager.getInstance().getManager("call");
        // Playback keeps running across onPause while the proximity feature is active or any call
        // is in progress; otherwise it is paused and the spinner is hidden.
        if (!isProximityActive() && !isActiveGsmCall() && !callManager.isActiveOomaCall()) {
            ASLog.d("onPause with no proximity and no active calls - pause playback");
            pausePlayback();
            mFABProgress.hide();
        }
        super.onPause();
    }

    private void initVoicemailData() {
        mActionBar.setTitle(mVoicemailData.getVisibleSenderName());
        // A voicemail already in the Trash folder cannot be deleted again from here, so the delete
        // button is hidden.
        if (mVoicemailData.getFolderName().equals("Trash")) {
            mButtonMoveToTrash.setVisibility(View.GONE);
        }
        // The duration string is parsed as an int, and a non-numeric value throws
        // NumberFormatException. getFormatedTime treats the value as milliseconds, and the seek
        // bar uses the same unit as player positions.
        final int duration = Integer.valueOf(mVoicemailData.getDuration());
        mSeekBar.setMax(duration);
        ((TextView) findViewById(R.id.time_left)).setText(getFormatedTime(duration));
        ((TextView) findViewById(R.id.voicemail_date)).setText(
                new DateUtils(this).getDateFormatVmPlay().format(Long.valueOf(mVoicemailData.getDate())));
        // Sets the text and color of the mark button from the stored new or heard flag.
        setIsNewTextAndColor(mVoicemailData.getIsNew());
        mPhotoView = findViewById(R.id.contactPicture);
        setContactData();
        // The URL is requested as soon as the screen opens, so it may already be loaded when the
        // user presses play.
        requestMp3Url();
    }

    private void setContactData() {
        // Nothing is shown or looked up when the photo view is missing from the layout.
        if (mPhotoView != null) {

            // Anonymous senders get a fixed icon and title. Any other number starts an
            // asynchronous contact lookup, which onContactGetByNumberEvent answers.
            if (ContactUtils.isAnonymousNumber(mVoicemailData.getRemoteNumber())) {
                mPhotoView.setImageBitmap(getBitmapByResID(R.drawable.ic_anonymous_call));
                mActionBar.setTitle(R.string.contact_anonymous);
            } else {

                IContactsManager contactsManager = (IContactsManager) ServiceManager.getInstance().getManager("contacts");
                contactsManager.getContactsByNumberAsync(mVoicemailData.getRemoteNumber(), true);

                mActionBar.setTitle(mVoicemailData.getVisibleSenderName());
            }
        }
    }

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target. A loaded photo is
     * blended with the primary color. A failed load keeps the placeholder that onPrepareLoad set.
     */
    private final Target mBitmapTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
            mPhotoView.setImageBitmap(mImageHelper.applyBlendingModeForPicture(bitmap, R.color.primary));
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(final Drawable placeHolderDrawable) {
            mPhotoView.setImageBitmap(getNoImageBitmap());
        }
    };

    /**
     * Decoded and blended once, then cached; onDestroy recycles it.
     */
    private Bitmap getNoImageBitmap() {
        if (mNoImageBitmap == null) {
            final Bitmap noImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_no_image);
            mNoImageBitmap = mImageHelper.applyBlendingModeForPicture(noImageBitmap, R.color.primary);
        }
        return mNoImageBitmap;
    }

    /**
     * Decodes and blends a new bitmap on every call; unlike getNoImageBitmap, nothing is cached.
     */
    protected Bitmap getBitmapByResID(final int drawableId) {
        final Bitmap hnfBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        return mImageHelper.applyBlendingModeForPicture(hnfBitmap, R.color.primary);
    }

    private void requestMp3Url() {
        // A second request while one is pending is ignored, and the flag clears when the download
        // URL event arrives.
        if (mIsRequestingMp3Url) {
            return;
        }
        mIsRequestingMp3Url = true;
        requestMp3UrlImpl();
    }

    private void setAudioBtn(final IMediaManager.MediaOutput state) {
        LayerDrawable drawable = (LayerDrawable) mAudioButton.getBackground();
        final boolean isBluetoothConnected = ((IMediaManager) ServiceManager.getInstance()
                .getManager("audio")).isBluetoothHeadsetConnected();
        ASLog.d(LOG_TAG + "setAudioBtn isBluetoothOn: " + isBluetoothConnected);
        // The extra indicator layer is shown only when a Bluetooth headset is connected, marking
        // that a tap opens the popup instead of toggling.
        if (isBluetoothConnected) {
            drawable.findDrawableByLayerId(R.id.moreIndicatorItem).setAlpha(VISIBLE);
        } else {
            drawable.findDrawableByLayerId(R.id.moreIndicatorItem).setAlpha(HIDDEN);
        }

        // Exactly one icon layer ends up at VISIBLE. The default branch covers earpiece, wired
        // headset and none: with Bluetooth it shows the phone icon selected, and without it the
        // speaker icon unselected, which getCurrentMediaOutput reads back as phone.
        switch (state) {
            case OUTPUT_BLUETOOTH_HEADSET:
                drawable.findDrawableByLayerId(R.id.bluetoothItem).setAlpha(VISIBLE);
                drawable.findDrawableByLayerId(R.id.speakerphoneItem).setAlpha(HIDDEN);
                drawable.findDrawableByLayerId(R.id.phoneItem).setAlpha(HIDDEN);
                mAudioButton.setSelected(true);
                break;
            case OUTPUT_SPEAKER:
                drawable.findDrawableByLayerId(R.id.speakerphoneItem).setAlpha(VISIBLE);
                drawable.findDrawableByLayerId(R.id.phoneItem).setAlpha(HIDDEN);
                drawable.findDrawableByLayerId(R.id.bluetoothItem).setAlpha(HIDDEN);
                mAudioButton.setSelected(true);
                break;
            default:
                drawable.findDrawableByLayerId(R.id.phoneItem).setAlpha(isBluetoothConnected ? VISIBLE : HIDDEN);
                drawable.findDrawableByLayerId(R.id.speakerphoneItem).setAlpha(isBluetoothConnected ? HIDDEN : VISIBLE);
                drawable.findDrawableByLayerId(R.id.bluetoothItem).setAlpha(HIDDEN);
                mAudioButton.setSelected(isBluetoothConnected);
                break;
        }

        // The drawn output may have changed, so the volume key stream is recomputed from it.
        updateVolumeControlStream();
    }

    private void showAudioModePopup() {
        final Resources resources = getResources();
        final int buttonSize = (int) resources.getDimension(R.dimen.voicemail_audio_button_size);
        // Centers the popup under the button. For example, a 200 pixel menu and a 48 pixel button
        // give -(200 - 48) / 2 = -76, shifting the popup 76 pixels left.
        final int offsetLeft = -((int) resources.getDimension(R.dimen.audio_mode_menu_width) - buttonSize) / 2;
        mAudioModePopup.showAsDropDown(mAudioButton, offsetLeft, 0);
    }

    /**
     * A separate subscriber object, so media events can be unregistered when a call arrives while
     * the activity's own subscriptions stay active.
     */
    private class MediaEventsSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMediaStateChangedEvent(final MediaStateChangedEvent event) {
            ASLog.d(LOG_TAG + "tag Receive media state changed = " + Thread.currentThread().getName());
            updateUI();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMediaLostFocusEvent(final MediaLostFocusEvent event) {
            ASLog.d(LOG_TAG + "tag Receive media lost focus thread = " + Thread.currentThread().getName());
            // Pauses only a playing player and records that fact, so a focus gain later resumes
            // only what this handler paused.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                mIsLostFocus = true;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMediaGainedFocusEvent(final MediaGainedFocusEvent event) {
            ASLog.d(LOG_TAG + "tag Receive media gained focus thread = " + Thread.currentThread().getName());
            // Resumes only after a pause caused by focus loss, and clears the flag either way, so
            // repeated gains do not restart playback.
            if (mIsLostFocus) {
                if (mPlayer != null && !mPlayer.isPlaying()) {
                    mPlayer.play();
                }
                mIsLostFocus = false;
            }
        }
    }

    /**
     * Redraws the audio button from the media manager's active output. It runs on each media state
     * change and once, posted, after onCreate.
     */
    private void updateUI() {
        final IMediaManager mediaManager = (IMediaManager) ServiceManager.getInstance().getManager("audio");
        ASLog.d(LOG_TAG + "updateUI current Audio Source: " + mediaManager.getActiveMediaOutputFlow().getValue());
        setAudioBtn(mediaManager.getActiveMediaOutputFlow().getValue());
    }

    @Override
    protected void onDestroy() {
        // A playing player is paused before release; the proximity sensor is unregistered only
        // when a player exists.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            mPlayer.release();
            unregisterSensor();
        }
        if (mNoImageBitmap != null) {
            mNoImageBitmap.recycle();
            mNoImageBitmap = null;
        }
        // Also undoes the registration made in onResume; the volume receiver registered in
        // onCreate is removed next.
        unregisterSubscriber(mMediaEventsSubscriber);
        try {
            unregisterReceiver(volumeChangeReceiver);
        } catch (IllegalArgumentException e) {
            ASLog.e(LOG_TAG + " unregister mVolumeChangeReceiver", e);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Progress and max are in the seek bar's units, which are the player's position units.
        outState.putInt(RESTORED_PROGRESS_KEY, mSeekBar.getProgress());
        outState.putInt(MAX_PROGRESS_KEY, mSeekBar.getMax());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        final int restoredProgress = savedInstanceState.getInt(RESTORED_PROGRESS_KEY);
        final int restoredMax = savedInstanceState.getInt(MAX_PROGRESS_KEY);
        // getInt returns 0 for a missing key, so a zero max or progress is skipped, and the values
        // set by initVoicemailData stay.
        if (restoredMax != 0) {
            mSeekBar.setMax(restoredMax);
        }
        if (restoredProgress > 0) {
            mSeekBar.setProgress(restoredProgress);
            mCurrentTime.setText(getFormatedTime(restoredProgress));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void startPlayback() {
        // With no player but a known URL, the player is created and the method returns. Playback
        // begins later, when onPlayerReady calls here again with the button still selected.
        if (mPlayer == null && !TextUtils.isEmpty(mMp3Url)) {
            mPlayer = OomaMediaPlayer.getInstance(this, mMp3Url, this);
            return;
        }
        // An unprepared player, or a null player with no URL, only shows the spinner.
        if (mIsPlayerPrepared) {
            registerSensor();
            if (!mPlayer.isPlaying()) {

                // The volume stream and the player audio stream are set from the shown output
                // before play, so the keys and routing match what the button shows.
                updateVolumeControlStream();

                ((IMediaManager) ServiceManager.getInstance().getManager("audio"))
                        .setAudioStream(IMediaManager.MediaStream.STREAM_PLAYER, getCurrentMediaOutput());
                ASLog.d(LOG_TAG + "start Playback");
                mPlayer.play();
                mIsNeedAutoMark = true;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // The seek bar max is replaced by the player's own duration, which can differ from
                // the duration stored with the voicemail.
                mSeekBar.setMax((int) mPlayer.getDuration());
            }
        } else {
            mFABProgress.show();
        }
    }

    private void pausePlayback() {
        // The sensor and the play button are reset on every call, even when nothing is playing;
        // the stream and screen-on flag change only if playback was running.
        unregisterSensor();
        mFABPlayPause.setSelected(false);
        if (mPlayer != null && mPlayer.isPlaying()) {
            ASLog.d(LOG_TAG + "pause Playback");
            mPlayer.pause();
            IMediaManager mediaManager = (IMediaManager) ServiceManager.getInstance()
                    .getManager("audio");
            // Leaves the audio stream alone while a call owns the audio, so pausing the voicemail
            // does not disturb call audio.
            if (!isActiveCall()) {
                mediaManager.setAudioStream(IMediaManager.MediaStream.STREAM_NONE, getCurrentMediaOutput());
            }
            updateVolumeControlStream();

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onStateChanged(final int state) {
        ASLog.d(LOG_TAG + "State: " + state);
        // 3: ready, 4: ended, 9: loading, 10: error
        switch (state) {
            // Other states are logged and ignored.
            case 3:
                onPlayerReady();
                break;
            case 4:
                onCompletion();
                break;
            case 9:
                onLoading();
                break;
            case 10:
                onError();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBufferingUpdate(final int bufferingProgress) {
        // The first positive buffering update after a play start marks a new voicemail as heard,
        // and only once because the flag is cleared first.
        if (bufferingProgress > 0 && mVoicemailData.getIsNew() && mIsNeedAutoMark) {
            mIsNeedAutoMark = false;
            onMarkClicked(false);
        }
        // Scales a buffering percentage to the seek bar range: 40 percent with a max of 90000
        // gives 0.4 * 90000 = 36000.
        final int progress = (int) (((double) bufferingProgress / 100) * mSeekBar.getMax());
        mSeekBar.setSecondaryProgress(progress);
    }

    @Override
    public void onProgressUpdate(final long position) {
        // While the user drags, the thumb is left alone, but the time text is still set from the
        // player position.
        if (!mIsSeekBarChanging) {
            mSeekBar.setProgress((int) position);
        }
        mCurrentTime.setText(getFormatedTime((int) position));
    }

    private void onPlayerReady() {
        ASLog.d(LOG_TAG + "onPlayerReady");
        mIsPlayerPrepared = true;
        mFABProgress.hide();
        // Starts playback only if the user pressed play while the player was loading, that is, the
        // button is still selected.
        if (mPlayer != null && !mPlayer.isPlaying() && mFABPlayPause.isSelected()) {
            ASLog.d(LOG_TAG + "onPlayerReady startPlayback");
            startPlayback();
        }
    }

    public void onLoading() {
        ASLog.d(LOG_TAG + "onLoading");
        // The spinner appears only when the user has asked to play, not during the background
        // preparation started on open.
        if (mFABPlayPause.isSelected()) {
            mFABProgress.show();
        }
    }

    public void onCompletion() {
        ASLog.d(LOG_TAG + "onCompletion");
        // At the end of the message the player pauses and rewinds to zero, with the seek bar and
        // time reset. If the user is dragging at that moment, it calls startPlayback instead and
        // leaves the position to the seek made when the drag ends.
        if (!mIsSeekBarChanging) {
            mPlayer.pause();
            mFABPlayPause.setSelected(false);
            resetPlayerState();
        } else {
            ASLog.d(LOG_TAG + "onCompletion startPlayback");
            startPlayback();
        }
    }

    private void onError() {
        ASLog.d(LOG_TAG + "onError");
        showErrorDialog();
        mFABPlayPause.setSelected(false);
        mFABProgress.hide();
        unregisterSensor();
        mIsPlayerPrepared = false;
        // The player is released and nulled, so the next play press goes through the create branch
        // of startPlayback with the stored URL.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void showErrorDialog() {
        // Picks the message kind: network available gives the unable-to-connect error, otherwise
        // airplane mode gives the airplane error, otherwise the no-network error.
        showNetworkErrorDialog(NetworkConnectionHelper.isNetworkAvailable(this)
                ? NetworkError.UNABLE_CONNECTION_ERROR
                : (NetworkConnectionHelper.isAirplaneModeEnabled(getContentResolver())
                ? NetworkError.AIRPLANE_CONNECTION_ERROR
                : NetworkError.NO_NETWORK_CONNECTION_ERROR));
    }

    private void resetPlayerState() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unregisterSensor();
        IMediaManager mediaManager = (IMediaManager) ServiceManager.getInstance()
                .getManager("audio");
        // Leaves the audio stream alone while a call owns the audio, the same rule pausePlayback
        // follows.
        if (!isActiveCall()) {
            mediaManager.setAudioStream(IMediaManager.MediaStream.STREAM_NONE, getCurrentMediaOutput());
        }
        updateVolumeControlStream();

        if (mPlayer != null) {
            mPlayer.seekTo(0);
        }
        mSeekBar.setProgress(0);
        mCurrentTime.setText(TIME_ZERO);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only user drags update the text here; programmatic progress from onProgressUpdate
        // already sets it.
        if (fromUser) {
            mCurrentTime.setText(getFormatedTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        mIsSeekBarChanging = true;
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // The seek happens once, when the finger lifts, using the bar value as the player
        // position.
        mIsSeekBarChanging = false;
        if (mPlayer != null) {
            mPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Example: 125400 ms becomes 125 s, then 125 / 60 = 2 and 125 % 60 = 5, giving "02:05".
     * Minutes are not capped, so 3600000 ms gives "60:00".
     */
    private String getFormatedTime(final int milliSeconds) {
        final int time = milliSeconds / 1000;
        return String.format(Locale.US, TIME_FORMAT, time / 60, time % 60);
    }

    /**
     * Sends a one-item list to the voicemail manager; success returns as
     * VoicemailMarkAsNewOrHeardEvent and updates the button there.
     */
    private void onMarkClicked(final boolean isNew) {
        ((IVoicemailManager) ServiceManager.getInstance().getManager("voicemail"))
                .markAsNewAsync(new ArrayList<>(Collections.singletonList(mVoicemailData)), isNew);
    }

    private void onVoicemailDeleted() {
        Toast.makeText(getApplicationContext(), R.string.vmplay_deleted_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void onVoicemailMarked() {
        // Reads the new or heard flag from mVoicemailData when the success event arrives, and uses
        // it for both the toast and the button.
        final boolean newVm = mVoicemailData.getIsNew();
        Toast.makeText(getApplicationContext(), getString(R.string.vmplay_msg_was_marked) + " "
                + getString(newVm ? R.string.vmplay_new : R.string.vmplay_heard), Toast.LENGTH_SHORT).show();
        setIsNewTextAndColor(newVm);
    }

    /**
     * Sends a one-item delete request; on success onVoicemailDeleteEvent closes the screen.
     */
    private void onMoveToTrashClicked() {
        ((IVoicemailManager) ServiceManager.getInstance().getManager("voicemail"))
                .deleteVoicemailsAsync(new ArrayList<>(Collections.singletonList(mVoicemailData)));
    }

    protected void onContactsInfoReceived(final ArrayList<ContactModel> contactList) {
        final String visibleName;
        // Only the first matching contact is used: its lookup key and name are stored on the
        // voicemail, and its photo is loaded by lookup URI into mBitmapTarget.
        if (contactList != null && !contactList.isEmpty()) {

            final ContactModel contact = contactList.get(0);
            final String lookupKey = contact.getLookupKey();

            mVoicemailData.setSenderLookupKey(lookupKey);
            visibleName = contact.getName();

            final Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
            Picasso.get().load(lookupUri).into(mBitmapTarget);

        } else {
            // With no match, the placeholder photo is shown and the lookup key is set to empty.
            mPhotoView.setImageBitmap(getNoImageBitmap());
            mVoicemailData.setSenderLookupKey("");
            String name = mVoicemailData.getRemoteName();
            final String formattedNumber = PhoneNumberFormatter.replaceInternationalPrefixIfNeeded(mVoicemailData.getRemoteNumber());
            // The remote name is replaced by the formatted number when it is empty, equals
            // "Unavailable", or just repeats the number. For example, a name that equals the
            // normalized number becomes that number formatted with a leading plus.
            if (TextUtils.isEmpty(name)
                    || "Unavailable".equals(name)
                    || name.equals(formattedNumber)) {
                name = PhoneNumberFormatter.formatNumber(formattedNumber, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS);
            }
            visibleName = name;
        }
        // The chosen name is stored on the model and used as the title.
        mVoicemailData.setVisibleSenderName(visibleName);
        mActionBar.setTitle(visibleName);
    }

    /**
     * Registered for the system volume broadcast; it only logs volumes and does not change the UI.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            ASLog.d(LOG_TAG + "VolumeChangeReceiver");

            logVolume();
        }
    }
}
