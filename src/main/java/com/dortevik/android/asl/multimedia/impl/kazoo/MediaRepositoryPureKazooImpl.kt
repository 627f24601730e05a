/*
 * Uploads, downloads and deletes media through a Kazoo data source. Each suspending data-source
 * call is wrapped in runBlocking inside a KazooWebRequest, and that request's execute is handed
 * the result object, whose isWebRequestSuccessful flag the code reads afterwards. An upload runs
 * in two stages: the metadata call must succeed and return a non-empty id, and only then are the
 * thumbnail and media files sent under that id. A download first copies metadata from the domain
 * model into the result and then fetches the file stream. A shared helper turns network and IO
 * failures into thrown exceptions and turns any other failure into null.
 */
package com.dortevik.android.asl.multimedia.impl.kazoo

import com.dortevik.android.asl.errorhandling.domain.toException
import com.dortevik.android.asl.multimedia.web.errors.DownloadError
import com.dortevik.android.asl.multimedia.web.errors.UploadError
import com.dortevik.android.asl.multimedia.impl.common.ConnectionErrorProvider
import com.dortevik.android.asl.multimedia.impl.common.MediaRepositoryBaseImpl
import com.dortevik.android.asl.multimedia.impl.common.MessagingErrorHandler
import com.dortevik.android.asl.multimedia.impl.kazoo.api.KazooMediaDataSource
import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import com.dortevik.android.asl.multimedia.web.results.DeleteResult
import com.dortevik.android.asl.multimedia.web.results.DownloadResult
import com.dortevik.android.asl.multimedia.web.results.UploadResult
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * PureKazooMediaRepository uses Kazoo MediaDataSource
 * implementation of operations to upload, download and delete media information and media files
 * from Kazoo service
 */
internal class MediaRepositoryPureKazooImpl(
    private val mediaDataSource: KazooMediaDataSource,
    connectionErrorProvider: ConnectionErrorProvider,
    messagingErrorHandler: MessagingErrorHandler
) : MediaRepositoryBaseImpl(connectionErrorProvider, messagingErrorHandler) {

    override fun uploadMedia(mediaDomainModel: MediaDomainModel, did: String, mediaFile: File, thumbnailFile: File, username: String): UploadResult {
        val uploadResult = UploadResult()
        val mediaId = uploadMediaDataToKazoo(uploadResult, mediaDomainModel, did, username)
        // The file stage runs only when the metadata stage left the result successful and produced
        // a non-empty id. Otherwise the result is returned as the metadata stage left it, for
        // example with NULL_DATA.
        if (uploadResult.isSuccessful && !mediaId.isNullOrEmpty()) {
            uploadMediaFilesToKazoo(mediaId, did, mediaDomainModel, mediaFile, thumbnailFile, uploadResult)
        }
        return uploadResult
    }

    override fun downloadMedia(mediaDomainModel: MediaDomainModel, mediaType: MediaDomainModel.MediaType, did: String): DownloadResult {
        val mediaId = mediaDomainModel.id
        val result = DownloadResult(mediaType, mediaId)
        // Metadata is filled before the fetch, so the result carries mime type, extension and size
        // even when the download fails. This step may set ERROR_NO_THUMBNAIL_BUT_DESIRED, yet the
        // download below still runs.
        fillResultWithMediaData(result, mediaDomainModel, mediaType)
        downloadMediaFileFromKazoo(result, mediaId, did, mediaType)
        return result
    }

    override fun deleteMedia(mediaId: String, did: String): DeleteResult {
        val result = DeleteResult()
        // The id is set before the request, so the result names its target whatever the outcome.
        result.mediaId =  mediaId
        val kazooWebRequest = object : KazooWebRequest<Unit>() {
            override fun call() {
                kotlinx.coroutines.runBlocking {
                    // The Unit payload of a success is discarded. Only a network or IO failure has
                    // an effect here, and it surfaces as a thrown exception.
                    extractResultOrThrowException(mediaDataSource.deleteMedia(mediaId, did))
                }
            }
        }
        kazooWebRequest.execute(result)
        return result
    }

    private fun uploadMediaDataToKazoo(uploadDataResult: UploadResult, mediaDomainModel: MediaDomainModel, did: String, username: String): String? {
        val kazooWebRequest = object : KazooWebRequest<String>() {
            override fun call(): String? {
                val response = kotlinx.coroutines.runBlocking {
                    mediaDataSource.uploadMediaData(mediaDomainModel, did, username)
                }
                return extractResultOrThrowException(response)
            }
        }
        val mediaId = kazooWebRequest.execute(uploadDataResult)
        // A request that completed but yielded no id still counts as a failure here. That includes
        // a failure of another error type, which extractResultOrThrowException maps to null.
        if (uploadDataResult.isWebRequestSuccessful && mediaId.isNullOrEmpty()) {
            uploadDataResult.uploadError = UploadError.NULL_DATA
        }
        return mediaId
    }

    private fun uploadMediaFilesToKazoo(mediaId: String, did: String, mediaDomainModel: MediaDomainModel, mediaFile: File, thumbnailFile: File?, result: UploadResult) {
        val kazooWebRequest = object : KazooWebRequest<Unit>() {
            override fun call() {
                // The thumbnail goes first, and only when both the model's thumbnail metadata and
                // a thumbnail file are present. Both uploads share one call, so an exception from
                // the thumbnail upload also skips the media upload.
                mediaDomainModel.thumbnail?.let { thumbnail ->
                    thumbnailFile?.let { file ->
                        kotlinx.coroutines.runBlocking {
                            val response = mediaDataSource.uploadMediaFile(mediaId, did, thumbnail.mimeType,
                                MediaDomainModel.MediaType.THUMBNAIL, file)
                            extractResultOrThrowException(response)
                        }
                    }
                }
                kotlinx.coroutines.runBlocking {
                    val response = mediaDataSource.uploadMediaFile(mediaId, did, mediaDomainModel.media.mimeType,
                        MediaDomainModel.MediaType.MEDIA, mediaFile)
                    extractResultOrThrowException(response)
                }
            }

        }
        kazooWebRequest.execute(result)
        // mediaId is written only on success, so a failed file stage leaves it unset.
        if (result.isWebRequestSuccessful) {
            result.mediaId = mediaId
        }
    }

    private fun downloadMediaFileFromKazoo(result: DownloadResult, mediaId: String, did: String, mediaType: MediaDomainModel.MediaType) {
        val kazooWebRequest = object : KazooWebRequest<InputStream>() {
            override fun call(): InputStream? {
                val downloadResult = kotlinx.coroutines.runBlocking {
                    mediaDataSource.downloadMediaFile(mediaId, did, mediaType)
                }
                return extractResultOrThrowException(downloadResult)
            }
        }
        val data = kazooWebRequest.execute(result)
        if (result.isWebRequestSuccessful) {
            // A request that succeeded but returned a null stream is reported as ERROR_NULL_DATA
            // rather than as a success with no data.
            if (data == null) result.error = DownloadError.ERROR_NULL_DATA else result.inputStream = data
        }
    }

    private fun <T : Any> extractResultOrThrowException(result: com.dortevik.android.asl.errorhandling.domain.Result<T>): T? {
        return when (result) {
            is com.dortevik.android.asl.errorhandling.domain.Result.Success -> result.data
            is com.dortevik.android.asl.errorhandling.domain.Result.Failure -> {
                // A network error is rethrown through toException, and an IO error becomes a plain
                // IOException with no message. Any other error returns null, which callers treat
                // as missing data, not as an exception.
                when (result.error) {
                    is com.dortevik.android.asl.errorhandling.domain.NetworkError -> throw result.error.toException()
                    is com.dortevik.android.asl.errorhandling.domain.Error.IOError -> throw IOException()
                    else -> null
                }
            }
        }
    }

    private fun fillResultWithMediaData(result: DownloadResult, mediaDomainModel: MediaDomainModel, mediaType: MediaDomainModel.MediaType) {
        with (result) {
            val media = mediaDomainModel.media
            mediaData = DownloadResult.MediaData(media.mimeType, media.extension, media.size)
            // If the thumbnail is absent, no thumbnailData is set and the flag is false. The error
            // is added only when the caller asked for the thumbnail itself.
            if (isMediaDataEmpty(mediaDomainModel.thumbnail)) {
                this.isThumbnailApplicable = false
                if (mediaType == MediaDomainModel.MediaType.THUMBNAIL) {
                    error = DownloadError.ERROR_NO_THUMBNAIL_BUT_DESIRED
                }
            } else {
                // isMediaDataEmpty returned false, so the thumbnail is non-null here and let
                // always yields a value.
                thumbnailData = mediaDomainModel.thumbnail?.let { thumbnail ->
                    DownloadResult.MediaData(thumbnail.mimeType, thumbnail.extension, thumbnail.size)
                }
                this.isThumbnailApplicable = true
            }
        }
    }

    private fun isMediaDataEmpty(data: MediaDomainModel.Data?): Boolean {
        // Data counts as empty only when it is null or when all three fields are blank or zero.
        // For example, extension "", mime type "" and size 0 is empty, while the same strings with
        // size 10 count as present.
        return data == null || (data.extension.isEmpty() && data.mimeType.isEmpty() && data.size == 0L)
    }
}
