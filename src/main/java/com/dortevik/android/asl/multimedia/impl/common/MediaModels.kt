package com.dortevik.android.asl.multimedia.impl.common

import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel
import com.dortevik.android.asl.multimedia.models.MediaDomainModel

internal class MediaModels {

    companion object {

        @JvmStatic
        fun MediaDomainModel.toKazooUploadMediaModel(
            localNumber: String,
            userName: String
        ): KazooUploadMediaModel {
            val model = KazooUploadMediaModel()
            // Data and MediaInfo are inner classes, so they are created through the model
            // instance.
            val data = model.Data()
            data.setLocalNumber(localNumber)
            data.setPostedBy(userName)
            // The thumbnail is optional; without one, data.thumbnail stays null.
            data.setThumbnail(this.thumbnail?.let {
                model.MediaInfo(it.mimeType, it.extension, it.size)
            })
            data.setMedia(model.MediaInfo(media.mimeType, media.extension, media.size))

            model.setData(data)
            return model
        }
    }
}
