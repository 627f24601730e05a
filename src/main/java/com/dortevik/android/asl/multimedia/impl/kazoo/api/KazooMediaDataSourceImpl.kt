package com.dortevik.android.asl.multimedia.impl.kazoo.api

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error.IncorrectDataError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.Result.Failure
import com.dortevik.android.asl.errorhandling.domain.Result.Success
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.multimedia.impl.common.MediaModels.Companion.toKazooUploadMediaModel
import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import java.io.File
import java.io.InputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

internal class KazooMediaDataSourceImpl : KazooMediaDataSource {

    /**
     * The Retrofit service is built once per instance, at construction.
     */
    private val di = ApiServiceDI()
    private val apiService: KazooMultimediaApi = WebAPIHelper.getInstance()
        .getRetrofit(di.webUrl, di.interceptors.toTypedArray())
        .create(KazooMultimediaApi::class.java)

    override suspend fun uploadMediaData(
        mediaDomainModel: MediaDomainModel,
        localNumber: String,
        username: String,
    ): Result<String> = try {
        apiService.uploadMediaDataToKazoo(
            mediaDomainModel.toKazooUploadMediaModel(localNumber, username)
        ).data?.mediaId?.takeUnless {
            it.isEmpty()
        }?.let {
            Success(it)
        } ?: Failure(IncorrectDataError)

    } catch (ex: Exception) {
        Failure(ExceptionHandler.handle(ex))
    }

    override suspend fun uploadMediaFile(
        mediaId: String,
        localNumber: String,
        contentType: String,
        mediaType: MediaDomainModel.MediaType,
        file: File,
    ): Result<Unit> = try {
        // Only THUMBNAIL goes to the thumbnail endpoint; every other media type uses the media
        // endpoint.
        when {
            mediaType == MediaDomainModel.MediaType.THUMBNAIL -> apiService.uploadThumbnailFileToKazoo(
                mediaId, localNumber, createFileRequestBody(contentType, file)
            )
            else -> apiService.uploadMediaFileToKazoo(
                mediaId, localNumber, createFileRequestBody(contentType, file)
            )
        }
        Success()
    } catch (ex: Exception) {
        Failure(ExceptionHandler.handle(ex))
    }

    override suspend fun downloadMediaFile(
        mediaId: String,
        localNumber: String,
        mediaType: MediaDomainModel.MediaType,
    ): Result<InputStream> = try {
        when {
            mediaType == MediaDomainModel.MediaType.THUMBNAIL -> apiService.downloadThumbnailFileFromKazoo(
                mediaId, localNumber
            )
            else -> apiService.downloadMediaFileFromKazoo(
                mediaId, localNumber
            )
        }.let {
            // The stream reads from the response body; closing it releases the body.
            Success(it.byteStream())
        }
    } catch (ex: Exception) {
        Failure(ExceptionHandler.handle(ex))
    }

    override suspend fun deleteMedia(mediaId: String, localNumber: String): Result<Unit> = try {
        apiService.deleteMediaFromKazoo(mediaId, localNumber)
        Success()
    } catch (ex: Exception) {
        Failure(ExceptionHandler.handle(ex))
    }

    /**
     * A contentType that cannot be parsed gives a null media type, so the body is sent without a
     * Content-Type.
     */
    private fun createFileRequestBody(contentType: String, file: File) = file.asRequestBody(contentType.toMediaTypeOrNull())
}
