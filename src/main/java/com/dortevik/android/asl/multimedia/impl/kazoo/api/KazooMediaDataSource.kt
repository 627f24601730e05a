package com.dortevik.android.asl.multimedia.impl.kazoo.api

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import java.io.File
import java.io.InputStream

/**
 * Remote data source for media stored on Kazoo.
 */
interface KazooMediaDataSource {

    /**
     * Succeeds with the new media id, which uploadMediaFile then needs to upload the bytes.
     */
    suspend fun uploadMediaData(
        mediaDomainModel: MediaDomainModel,
        localNumber: String,
        username: String,
    ): Result<String>

    suspend fun uploadMediaFile(
        mediaId: String,
        localNumber: String,
        contentType: String,
        mediaType: MediaDomainModel.MediaType,
        file: File,
    ): Result<Unit>

    /**
     * The caller owns the returned stream and must close it.
     */
    suspend fun downloadMediaFile(
        mediaId: String,
        localNumber: String,
        mediaType: MediaDomainModel.MediaType,
    ): Result<InputStream>

    suspend fun deleteMedia(
        mediaId: String,
        localNumber: String,
    ): Result<Unit>
}
