/*
 * Resolves an image of a given type and key to a nullable string Result, taking connection quality
 * as a callback that may yield null.
 */
package com.dortevik.android.asl.appimages.domain.repository

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.network.models.ConnectionQuality

interface AppImagesRepository {
    suspend fun getImage(
        imageType: ImageType,
        imageKey: String,
        connectionQualityCheck: () -> ConnectionQuality?
    ): Result<String?>
}
