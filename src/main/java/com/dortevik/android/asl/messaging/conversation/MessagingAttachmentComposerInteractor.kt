/*
 * Turns the messaging manager's callback-driven media pipeline into a coroutine Flow of attachment
 * events, and passes the other attachment operations straight through to that manager.
 * addMediaFile starts the add, emits a LocalMediaData event with the returned id and mime type,
 * then keeps the flow open while the callback pushes thumbnail, compression and upload events. A
 * compression error, an upload success or either kind of upload error closes the channel and ends
 * the flow. The manager is looked up once per instance.
 */
package com.dortevik.android.asl.messaging.conversation

import android.net.Uri
import com.dortevik.android.asl.managers.AddMediaCallback
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.messagecompose.domain.AttachmentEvent
import com.dortevik.android.asl.messagecompose.domain.BaseAttachmentComposeInteractor
import com.dortevik.android.asl.multimedia.errors.CompressionError
import com.dortevik.android.asl.multimedia.web.errors.UploadError
import com.dortevik.android.asl.multimedia.web.errors.WebError
import com.dortevik.android.messaging.MessageMedia
import com.dortevik.android.messaging.ThreadIdentifier
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class MessagingAttachmentComposerInteractor: BaseAttachmentComposeInteractor {

    /**
     * Resolved when the instance is built; the cast throws there if the lookup yields null or a
     * type other than IMessagingManager.
     */
    private val messagingManager: IMessagingManager =
        ServiceManager.getInstance().getManager("messaging_manager") as IMessagingManager

    override suspend fun addMediaFile(
        uri: Uri,
        receivers: List<String>
    ): Flow<AttachmentEvent> = channelFlow {

        // trySend never suspends and its result is ignored, so an event that arrives after the
        // channel is closed is silently dropped.
        val addMediaCallback = object : AddMediaCallback {

            override fun mediaThumbnailReady(mediaId: String, uri: Uri) {
                trySend(AttachmentEvent.MediaThumbnailReady(mediaId, uri))
            }

            override fun mediaCompressed(messageMedia: MessageMedia?) {
                // A null result emits nothing and does not close the channel, so the flow stays
                // open until an upload or error callback ends it.
                messageMedia ?: return
                trySend(AttachmentEvent.MediaCompressed(messageMedia.id, Uri.parse(messageMedia.media.fileUri)))
            }

            override fun mediaCompressError(mediaId: String?, error: CompressionError) {
                // Without an id no error event is emitted, but the channel is still closed so the
                // flow ends.
                if (mediaId != null) {
                    trySend(AttachmentEvent.MediaCompressedError(mediaId, error.toAttachmentError()))
                }
                close()
            }

            override fun mediaUploaded(
                localId: String,
                serverId: String
            ) {
                // Upload success is a terminal event: the channel closes right after it is sent.
                trySend(AttachmentEvent.MediaUploaded(localId, serverId))
                close()
            }

            override fun mediaUploadError(mediaId: String, uploadError: UploadError) {
                trySend(AttachmentEvent.MediaUploadedError(mediaId, uploadError.toAttachmentError()))
                close()
            }

            override fun mediaUploadError(mediaId: String, webError: WebError) {
                trySend(AttachmentEvent.MediaUploadedError(mediaId, webError.toAttachmentError()))
                close()
            }
        }

        // The callback is handed over before LocalMediaData is sent, so a callback that fires at
        // once could emit ahead of it.
        val mediaId = messagingManager.addMediaFile(uri, ThreadIdentifier(receivers), addMediaCallback)
        val mimeType = messagingManager.getMimetype(uri)

        trySend(AttachmentEvent.LocalMediaData(uri, mediaId, mimeType))

        // The flow stays open until the callback closes the channel
        awaitClose ()
    }

    override suspend fun deleteMedia(mediaIds: List<String>) = messagingManager.deleteMedia(mediaIds)

    override suspend fun deleteMediaLocally(mediaIds: List<String>) = messagingManager.deleteMediaLocally(mediaIds)

    override suspend fun isMediaFileExist(fullMediaUri: String) = messagingManager.isFileExist(fullMediaUri)

    override suspend fun getContentUriFromFileUri(fullMediaUri: Uri): Uri = messagingManager.getContentUriFromFileUri(fullMediaUri)

    override suspend fun createNewMediaFile(mimetype: String): Uri = messagingManager.createNewMediaFile(mimetype)

    override suspend fun forInternalViewer(uri: Uri, mimetype: String): Boolean {
        // Any mimetype containing "image", such as "image/png", is viewable only if the file
        // exists; other types return false without a file check.
        return if(mimetype.contains("image")) {
            isMediaFileExist(uri.toString())
        } else false
    }

    override fun getMediaFolder(): String = messagingManager.oomaMediaFolder

}
