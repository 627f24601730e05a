/*
 * Wraps one ConnectionQuality value from NetworkConnectionHelper's companion, so subscribers learn
 * the new quality of the connection; the value is fixed at construction.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.utils.NetworkConnectionHelper;

/**
 * Posted when the measured quality of the network connection changed.
 */
public class ConnectionQualityChangedEvent {

    private final NetworkConnectionHelper.Companion.ConnectionQuality mQuality;

    public ConnectionQualityChangedEvent(NetworkConnectionHelper.Companion.ConnectionQuality quality) {
        mQuality = quality;
    }

    public NetworkConnectionHelper.Companion.ConnectionQuality getQuality() {
        return mQuality;
    }
}
