package com.dortevik.android.asl.messagingboxes.repository

import com.dortevik.android.asl.messagingboxes.data.repositories.MessagingBoxSettingsRepositoryImpl
import com.dortevik.android.asl.messagingboxes.domain.models.MmsFeatureAvailabilityType
import com.dortevik.android.asl.messagingboxes.domain.repositories.MessagingBoxSettingsRepository
import com.dortevik.android.asl.messagingboxes.impl.BoxFeaturesRemoteDataSourceImpl
import com.dortevik.android.asl.messagingboxes.impl.BoxesLocalDataSourceImpl
import com.dortevik.android.asl.messagingboxes.impl.BoxesRemoteDataSourceImpl
import kotlinx.coroutines.Dispatchers

object BoxesRepositoryFactory {

    /**
     * Boxes are cached in the model storage and read from the server through the IO dispatcher;
     * each box's MMS support is read from its number's features.
     */
    @JvmStatic
    internal fun create(): MessagingBoxSettingsRepository =
        MessagingBoxSettingsRepositoryImpl(
            BoxesLocalDataSourceImpl(Dispatchers.IO),
            BoxesRemoteDataSourceImpl(Dispatchers.IO),
            BoxFeaturesRemoteDataSourceImpl(Dispatchers.IO),
            MmsFeatureAvailabilityType.CHECK_FOR_EACH_BOX,
        )
}
