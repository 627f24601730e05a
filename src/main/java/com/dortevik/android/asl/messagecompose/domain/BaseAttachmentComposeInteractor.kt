package com.dortevik.android.asl.messagecompose.domain

import android.net.Uri
import kotlinx.coroutines.flow.Flow

/**
 * Media ids here may be local or remote. Uploads report progress and errors as AttachmentEvent
 * values in the returned flow.
 */
interface BaseAttachmentComposeInteractor {
    /**
     * Uploads a media file to API after performing necessary preparations.
     * @param uri URI of the media file.
     * @return Flow of attachment events for the media file.
     */
    suspend fun addMediaFile(
        uri: Uri,
        receivers: List<String>
    ): Flow<AttachmentEvent>

    /**
     * Delete a list of media files.
     *
     * @param mediaIds LocalIds or remoteId of media files to delete.
     */
    suspend fun deleteMedia(mediaIds: List<String>)

    /**
     * Delete a list of media files locally.
     *
     * @param mediaIds LocalIds or remoteId of media files to delete.
     */
    suspend fun deleteMediaLocally(mediaIds: List<String>)

    /**
     * Retrieves the content URI for a file URI.
     * @param fullMediaUri URI of the media file.
     * @return Content URI of the media file.
     */
    suspend fun getContentUriFromFileUri(fullMediaUri: Uri): Uri?

    /**
     * Determines whether the media file can be shown in an intent & internal viewer.
     * @param uri URI of the media file.
     * @param mimetype MIME type of the media file.
     * @return if the file can be shown for internal viewer.
     */
    suspend fun forInternalViewer(uri: Uri, mimetype: String): Boolean

    /**
     * Checks if the URI points to an existing media file.
     * @param fullMediaUri URI of the media file.
     * @return true if the file exists, false otherwise.
     */
    suspend fun isMediaFileExist(fullMediaUri: String): Boolean

    /**
     * Creates new empty file and returns its Uri
     */
    suspend fun createNewMediaFile(mimetype: String): Uri?

    /**
     * Returns the folder as a plain String path, not a Uri.
     */
    fun getMediaFolder(): String?
}
