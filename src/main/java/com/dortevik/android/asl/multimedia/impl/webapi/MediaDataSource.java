/*
 * Declares the media transfer operations. These are: uploading a local file to a storage URL with
 * a policy, signature and metadata; sending an upload model and getting media data back;
 * downloading a body from a storage URL; fetching download data by account and media id; and
 * deleting media by account and media id. Every operation may throw IOException or
 * NetworkException.
 */
package com.dortevik.android.asl.multimedia.impl.webapi;

import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData;
import com.dortevik.android.asl.models.webapi.KazooMediaData;
import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

public interface MediaDataSource {

    void uploadMediaToAmazon(String amzUrl, String policy, String signature, KazooMediaData.AmzMetadata metadata,
                             File filePath) throws IOException, NetworkException;
    KazooMediaData uploadMediaToKazoo(KazooUploadMediaModel model) throws IOException, NetworkException;
    /**
     * Returns an OkHttp ResponseBody, which the caller owns and must close once read so the
     * connection is released.
     */
    ResponseBody downloadMediaFromAmazon(String amzUrl) throws IOException, NetworkException;
    KazooDownloadMediaData downloadMediaFromKazoo(String accountId, String mediaId) throws IOException, NetworkException;
    void deleteMedia(String accountId, String mediaId) throws IOException, NetworkException;
}
