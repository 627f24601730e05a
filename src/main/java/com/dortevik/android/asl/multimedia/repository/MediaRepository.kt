/*
 * Declares the media operations a repository must offer: delete by media id, upload of a media
 * file together with a thumbnail file, and download of either the media or its thumbnail as chosen
 * by MediaType. Each takes a did and returns its own result object.
 */
package com.dortevik.android.asl.multimedia.repository

import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import com.dortevik.android.asl.multimedia.web.results.DeleteResult
import com.dortevik.android.asl.multimedia.web.results.DownloadResult
import com.dortevik.android.asl.multimedia.web.results.UploadResult

import java.io.File

interface MediaRepository {

    fun deleteMedia(
        mediaId: String,
        did: String
    ): DeleteResult

    fun uploadMedia(
        mediaDomainModel: MediaDomainModel,
        did: String,
        mediaFile: File,
        thumbnailFile: File,
        username: String
    ): UploadResult

    fun downloadMedia(
        mediaDomainModel: MediaDomainModel,
        mediaType: MediaDomainModel.MediaType,
        did: String
    ): DownloadResult

}
