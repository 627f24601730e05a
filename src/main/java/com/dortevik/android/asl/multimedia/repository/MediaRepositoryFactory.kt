/*
 * Builds a MediaRepository bound to the given messaging bridge.
 */
package com.dortevik.android.asl.multimedia.repository

import com.dortevik.android.asl.managers.interfaces.IMessagingBridge

interface MediaRepositoryFactory {
    fun create(msgBridge: IMessagingBridge): MediaRepository
}
