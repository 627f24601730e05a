package com.dortevik.android.asl.managers.audio;

/**
 * Told about audio events during a call.
 */
public interface IInCallEventsListener {

    /** The call audio moved to another output (earpiece, speaker, headset, Bluetooth). */
    void onMediaOutputChanged();
}
