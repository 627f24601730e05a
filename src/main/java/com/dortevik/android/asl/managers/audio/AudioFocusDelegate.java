/*
 * Abstract strategy for requesting and releasing audio focus, whose static factory always returns
 * the AudioFocusOreoDelegate bound to the given listener.
 */
package com.dortevik.android.asl.managers.audio;

import android.content.Context;
import android.media.AudioManager;

abstract class AudioFocusDelegate {
    abstract int requestFocus(Context context, AudioManager.OnAudioFocusChangeListener afChangeListener);
    abstract int abandonFocus(Context context, AudioManager.OnAudioFocusChangeListener afChangeListener);


    /**
     * The listener is fixed here, when the delegate is built, separately from the listener
     * arguments that the focus methods receive.
     */
    public static AudioFocusDelegate createFocusDelegate(final AudioManager.OnAudioFocusChangeListener afChangeListener) {
        return new AudioFocusOreoDelegate(afChangeListener);
    }
}
