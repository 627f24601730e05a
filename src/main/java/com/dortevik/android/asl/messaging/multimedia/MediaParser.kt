/*
 * Converts messaging-library media records into MediaDomainModel values. parseMedia keeps the id
 * and sends both the media and the thumbnail data through the same defaulting helper, and
 * parseMediaType maps the type enum case for case.
 */
package com.dortevik.android.asl.messaging.multimedia

import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import com.dortevik.android.messaging.MessageMedia

internal object MediaParser {

    @JvmStatic
    fun parseMedia(messageMedia: MessageMedia): MediaDomainModel {
        val id = messageMedia.id
        val mediaData = parseMediaData(messageMedia.media)
        val thumbnailData = parseMediaData(messageMedia.thumbnail)
        return MediaDomainModel(id, mediaData, thumbnailData)
    }

    @JvmStatic
    private fun parseMediaData(mediaData: MessageMedia.Data?): MediaDomainModel.Data {
        // A null Data still gives a Data object, with empty mimeType and extension, size 0 and a
        // null fileUri.
        val mimeType = mediaData?.mimeType ?: ""
        val extension = mediaData?.extension ?: ""
        val size = mediaData?.size ?: 0L
        val fileUri = mediaData?.fileUri
        return MediaDomainModel.Data(fileUri, mimeType, extension, size)
    }

    @JvmStatic
    fun parseMediaType(mediaType: MessageMedia.Type): MediaDomainModel.MediaType {
        return when (mediaType) {
            MessageMedia.Type.THUMBNAIL -> MediaDomainModel.MediaType.THUMBNAIL
            MessageMedia.Type.MEDIA -> MediaDomainModel.MediaType.MEDIA
        }
    }
}
