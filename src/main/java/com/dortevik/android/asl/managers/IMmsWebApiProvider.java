/*
 * Declares the media transfer operations used for MMS, plus a getter for a NetworkError.
 * uploadMediaToKazoo returns KazooMediaData, whose nested AmzMetadata type is what
 * uploadMediaToAmazon takes, linking the two upload steps. Every transfer method may throw
 * IOException or NetworkException.
 */
package com.dortevik.android.asl.managers;

import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData;
import com.dortevik.android.asl.models.webapi.KazooMediaData;
import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.NetworkError;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

public interface IMmsWebApiProvider {
    KazooMediaData uploadMediaToKazoo(KazooUploadMediaModel uploadMediaModel)
            throws IOException, NetworkException;

    void uploadMediaToAmazon(String filePath,
                             String contentType,
                             String checkSum,
                             KazooMediaData.AmzMetadata amzMetadata,
                             File fileToUpload) throws IOException, NetworkException;

    KazooDownloadMediaData downloadMediaFromKazoo(String mediaId, String accountId)
            throws IOException, NetworkException;

    /**
     * Returns the raw OkHttp ResponseBody, which the caller must read and close.
     */
    ResponseBody downloadMediaFromAmazon(String redirectUrl)
            throws IOException, NetworkException;

    NetworkError getNetworkError();
}
