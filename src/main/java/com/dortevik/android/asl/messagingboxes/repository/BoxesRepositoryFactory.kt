package com.dortevik.android.asl.messagingboxes.repository

import com.dortevik.android.asl.messagingboxes.impl.BoxesLocalDataSourceImpl
import com.dortevik.android.asl.messagingboxes.impl.BoxesRemoteDataSourceImpl
import kotlinx.coroutines.Dispatchers

object BoxesRepositoryFactory {

    /**
     * Boxes are cached in the model storage and read from the server through the IO dispatcher.
     */
    @JvmStatic
    fun create(): MessagingBoxSettingsRepository =
        MessagingBoxSettingsRepositoryImpl(
            BoxesLocalDataSourceImpl(Dispatchers.IO),
            BoxesRemoteDataSourceImpl(Dispatchers.IO),
        )
}
