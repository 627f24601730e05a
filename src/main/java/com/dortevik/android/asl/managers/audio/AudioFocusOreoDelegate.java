/*
 * Holds one AudioFocusRequest, built in the constructor, that asks for transient focus for
 * voice-communication speech. requestFocus and abandonFocus each look up the AudioManager from the
 * given Context and pass it that same request object, so a release matches the earlier request.
 * Neither method reads its listener parameter; the system calls back only the listener given to
 * the constructor.
 */
package com.dortevik.android.asl.managers.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.dortevik.android.asl.utils.ASLog;

public class AudioFocusOreoDelegate extends AudioFocusDelegate {

    private final static String LOG_TAG = "AudioFocus : ";

    private final AudioFocusRequest mAudioFocusRequest;

    AudioFocusOreoDelegate(final AudioManager.OnAudioFocusChangeListener afChangeListener) {
        AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        // Delayed gain is accepted, so the system may defer the grant and later report it through
        // the listener; build() requires a listener to be set in that case.
        mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(playbackAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(afChangeListener)
                .build();
    }

    @Override
    int requestFocus(Context context, AudioManager.OnAudioFocusChangeListener afChangeListener) {
        // Request audio focus for voice communication
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ASLog.d(LOG_TAG + " request focus for AudioAttributes : USAGE_VOICE_COMMUNICATION " +
                "& CONTENT_TYPE_SPEECH");
        // The raw AudioManager code is returned, which may be granted, failed or delayed.
        return am.requestAudioFocus(mAudioFocusRequest);
    }

    @Override
    int abandonFocus(Context context, AudioManager.OnAudioFocusChangeListener afChangeListener) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ASLog.d(LOG_TAG + " abandonAudioFocusRequest : USAGE_VOICE_COMMUNICATION " +
                "& CONTENT_TYPE_SPEECH");
        // Releasing with the identical request instance is what ties this call to the focus
        // obtained in requestFocus.
        return am.abandonAudioFocusRequest(mAudioFocusRequest);
    }
}
