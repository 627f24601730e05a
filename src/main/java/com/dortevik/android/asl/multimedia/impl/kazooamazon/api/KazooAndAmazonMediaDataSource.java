/*
 * Declares the network calls that the Kazoo/Amazon media repository depends on. Media records are
 * created, looked up and deleted on Kazoo by media id and did, and file bytes move to and from
 * Amazon URLs that Kazoo supplies. Every call may throw IOException or NetworkException, so
 * turning failures into results is left to the caller.
 */
package com.dortevik.android.asl.multimedia.impl.kazooamazon.api;

import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData;
import com.dortevik.android.asl.models.webapi.KazooMediaData;
import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

public interface KazooAndAmazonMediaDataSource {

    /**
     * One call uploads one file. The URL and the AmzMetadata come from the KazooMediaData returned
     * by uploadMediaToKazoo, with separate metadata for the thumbnail and the media.
     */
    void uploadMediaToAmazon(String emailAddress, String s3CallbackUrl, String mimeType,
                             KazooMediaData.AmzMetadata amzMetadata, File uploadingFile)
            throws IOException, NetworkException;

    KazooMediaData uploadMediaToKazoo(KazooUploadMediaModel kazooUploadMediaModel)
            throws IOException, NetworkException;

    ResponseBody downloadMediaFromAmazon(String url)
            throws IOException, NetworkException;

    KazooDownloadMediaData downloadMediaFromKazoo(String mediaId, String did)
            throws IOException, NetworkException;

    void deleteMedia(String mediaId, String did)
            throws IOException, NetworkException;

}
