package com.dortevik.mobile.ui.base.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dortevik.android.asl.BaseApp;
import com.dortevik.mobile.ui.voicemails.player.MediaPlayerNew;

/**
 * Base of the app's voicemail audio player for one URL. A subclass builds the real player in
 * preparePlayer and reports its states to the listener; this base keeps the URL, the listener and
 * the prepared flag, and while playing calls updateProgress every 10 ms on the main thread.
 */
public abstract class OomaMediaPlayer implements IOomaMediaPlayer {

    private static final int UPDATE_PROGRESS_TIMEOUT_MSEC = 10;

    protected final Context mContext;
    protected final String mMp3Url;
    protected final MediaPlayerListener mListener;

    /**
     * Set by the subclass when the player reports that it is ready.
     */
    protected boolean isPrepared = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimerRunnable;

    /**
     * State codes: 3 = ready, 4 = ended, 9 = loading, 10 = error.
     */
    public interface MediaPlayerListener {
        void onStateChanged(int state);

        void onProgressUpdate(long progress);

        void onBufferingUpdate(int percent);
    }

    protected OomaMediaPlayer(Context context, String mp3Url, MediaPlayerListener listener) {
        mContext = context;
        mMp3Url = mp3Url;
        mListener = listener;
    }

    /**
     * Creates the player for the URL and starts preparing it at once.
     */
    public static IOomaMediaPlayer getInstance(Context context, String mp3Url, MediaPlayerListener listener) {
        OomaMediaPlayer player = new MediaPlayerNew(context, mp3Url, listener);
        player.preparePlayer();
        return player;
    }

    public static IOomaMediaPlayer getInstance(String mp3Url, MediaPlayerListener listener) {
        return getInstance(BaseApp.Companion.getApp().getApplicationContext(), mp3Url, listener);
    }

    /**
     * Builds the player for mMp3Url; it reports its states to mListener.
     */
    protected abstract void preparePlayer();

    @Override
    public void play() {
        startTimer();
    }

    @Override
    public void pause() {
        stopTimer();
    }

    @Override
    public void release() {
        stopTimer();
        isPrepared = false;
    }

    /**
     * Called on each timer tick while playing; the subclass reports the position and buffering.
     */
    protected void updateProgress() {
    }

    private void startTimer() {
        if (mTimerRunnable == null) {
            mTimerRunnable = new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                    mHandler.postDelayed(this, UPDATE_PROGRESS_TIMEOUT_MSEC);
                }
            };
            mHandler.postDelayed(mTimerRunnable, UPDATE_PROGRESS_TIMEOUT_MSEC);
        }
    }

    protected void stopTimer() {
        if (mTimerRunnable != null) {
            mHandler.removeCallbacks(mTimerRunnable);
            mTimerRunnable = null;
        }
    }
}
