/*
 * Converts a MediaDomainModel into a KazooUploadMediaModel by filling an inner Data object with
 * the local number, poster name, and MediaInfo for the media and its optional thumbnail.
 */
package com.dortevik.android.asl.multimedia.impl

import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel
import com.dortevik.android.asl.multimedia.models.MediaDomainModel

class MediaModels {
    companion object {
        /**
         * With JvmStatic, Java callers can use this as a static method on MediaModels, passing the
         * receiver as the first argument.
         */
        @JvmStatic
        fun MediaDomainModel.toKazooUploadMediaModel(localNumber: String, userName: String): KazooUploadMediaModel {
            val model = KazooUploadMediaModel()
            val data = model.Data()

            data.setLocalNumber(localNumber)
            data.setPostedBy(userName)

            // A null thumbnail leaves the thumbnail unset as null, while media is always
            // converted.
            data.setThumbnail(thumbnail?.run {
                model.MediaInfo(mimeType, extension, size)
            })
            data.setMedia(media.run {
                model.MediaInfo(mimeType, extension, size)
            })

            model.setData(data)

            return model
        }
    }
}
