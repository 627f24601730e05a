package com.dortevik.android.asl.managers.audio;

/**
 * Told when the app gains or loses audio focus.
 */
public interface IAudioFocusListener {

    /** @param canDuck the focus is shared: play on at a lower volume */
    void onGainedAudioFocus(boolean canDuck);

    /** @param canDuck the loss is transient and playing on at a lower volume is allowed */
    void onLostAudioFocus(boolean canDuck);
}
