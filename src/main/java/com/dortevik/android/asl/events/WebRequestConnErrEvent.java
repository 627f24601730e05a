package com.dortevik.android.asl.events;

import com.dortevik.android.asl.utils.NetworkError;

/**
 * Posted when a web request could not reach the server, with the reason.
 */
public class WebRequestConnErrEvent {

    private final NetworkError mNetworkError;

    public WebRequestConnErrEvent(NetworkError networkError) {
        mNetworkError = networkError;
    }

    public NetworkError getNetworkError() {
        return mNetworkError;
    }
}
