/*
 * Maps a messaging-layer media record into a domain model that holds one media Data and an
 * optional thumbnail Data, and maps the messaging media type onto a two-value enum. fileUri is
 * left at its default of null by the factory, so callers fill it in later.
 */
package com.dortevik.android.asl.multimedia.models

import com.dortevik.android.messaging.MessageMedia

/**
 * Represents a media entity with its optional thumbnail
 */
data class MediaDomainModel(
    val id: String,
    val media: Data,
    val thumbnail: Data?
) {
    companion object {
        @JvmStatic
        fun from(messageMedia: MessageMedia): MediaDomainModel {

            // A missing media object still yields a Data with empty mime type and extension and
            // size 0, so media is never null even when thumbnail is.
            val data = Data(
                mimeType = messageMedia.media?.mimeType ?: "",
                extension = messageMedia.media?.extension ?: "",
                size = messageMedia.media?.size ?: 0L
            )

            val thumbnailData = messageMedia.thumbnail?.let {
                Data(
                    mimeType = it.mimeType ?: "",
                    extension = it.extension ?: "",
                    size = it.size
                )
            }

            return MediaDomainModel(
                id = messageMedia.id,
                media = data,
                thumbnail = thumbnailData
            )
        }
    }


    // fileUri is set once the file is on the device; messaging and chat build Data from parts.
    data class Data(
        val fileUri: String? = null,
        val mimeType: String = "",
        val extension: String = "",
        val size: Long = 0L
    )

    enum class MediaType {
        MEDIA, THUMBNAIL;

        companion object {
            @JvmStatic
            fun from(messageMediaType: MessageMedia.Type): MediaType {
                // Every type other than THUMBNAIL maps to MEDIA.
                return if (messageMediaType == MessageMedia.Type.THUMBNAIL) THUMBNAIL else MEDIA
            }
        }
    }
}
