package com.dortevik.mobile.ui.base.media.player;

/**
 * What the voicemail screens call on a prepared audio player: play/pause, seeking in milliseconds,
 * the duration and release.
 */
public interface IOomaMediaPlayer {

    boolean isPlaying();

    void play();

    void pause();

    /**
     * Moves to the given position in milliseconds.
     */
    void seekTo(int timeMillis);

    /**
     * The duration in milliseconds, or 0 while it is not known.
     */
    long getDuration();

    /**
     * Frees the player. A released player can not be played again.
     */
    void release();
}
