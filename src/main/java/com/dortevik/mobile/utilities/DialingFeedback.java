/*
 * Plays short key-press tones while dialing. resume creates the shared ToneGenerator and pause
 * stops and releases it. giveFeedback starts a new thread for each tone, and that thread reuses
 * the generator or creates one if none exists. One lock guards the generator across the UI thread
 * and these tone threads.
 */
package com.dortevik.mobile.utilities;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class DialingFeedback {

    private static final int TONE_LENGTH_MS = 150;
    /**
     * Relative to the stream volume, on ToneGenerator's 0 to 100 scale.
     */
    private static final int TONE_RELATIVE_VOLUME = 80;

    private final Object mToneGeneratorLock = new Object();
    private final AudioManager mAudioManager;
    private ToneGenerator mToneGenerator;

    private final int mToneStream;
    private final Activity mContext;
    private final boolean mIsInCall;

    public DialingFeedback(Activity context, boolean isInCall) {
        mContext = context;
        mIsInCall = isInCall;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // During a call, tones go to the voice-call stream; otherwise they go to the music stream.
        mToneStream = isInCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
    }

    public void resume() {
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                try {
                    mToneGenerator =
                            new ToneGenerator(mToneStream, TONE_RELATIVE_VOLUME);
                    if (!mIsInCall) {
                        // Outside a call, the hardware volume keys then adjust the music stream
                        // that the tones use.
                        mContext.setVolumeControlStream(mToneStream);
                    }
                } catch (RuntimeException e) {
                    // Creating the generator can fail; it stays null and a later tone thread tries
                    // again.
                    mToneGenerator = null;
                }
            }
        }
    }

    public void pause() {
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.stopTone();
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
    }

    public void giveFeedback(final int tone) {
        // Silent and vibrate ringer modes play no tone.
        if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            new ThreadedTonePlay(tone).start();
        }
    }

    class ThreadedTonePlay extends Thread {
        private final int tone;

        ThreadedTonePlay(int tone) {
            this.tone = tone;
        }

        @Override
        public void run() {
            synchronized (mToneGeneratorLock) {
                // If pause has released the generator, the tone thread creates a new one, which is
                // then kept until the next pause.
                if(mToneGenerator == null) {
                    try {
                        mToneGenerator = new ToneGenerator(mToneStream, TONE_RELATIVE_VOLUME);
                    } catch (RuntimeException e) {
                        return;
                    }
                }

                mToneGenerator.startTone(tone, TONE_LENGTH_MS);
            }
        }
    }
}
