package com.dortevik.android.asl.managers.messaging

/**
 * An object that implements logic for selection of DID to be used for messaging.
 */
public interface DidSelector {
    /**
     * Selection of the DID to be used for messaging
     *
     * @param dids List of DIDs to select from.
     * @return DID to be used for messaging.
     */
    public suspend fun select(dids: List<String>) : String
}
