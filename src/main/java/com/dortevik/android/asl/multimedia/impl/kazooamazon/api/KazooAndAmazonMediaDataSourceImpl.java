/*
 * Implements the media data source by passing every call and its arguments straight to the
 * WebAPIManager held by the ServiceManager. The manager is looked up again on each call instead of
 * being kept in a field, so each request uses whatever the ServiceManager holds at that moment.
 * Exceptions from the manager pass through unchanged to the repository, which records them on its
 * results.
 */
package com.dortevik.android.asl.multimedia.impl.kazooamazon.api;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.WebAPIManager;
import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData;
import com.dortevik.android.asl.models.webapi.KazooMediaData;
import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

public class KazooAndAmazonMediaDataSourceImpl implements KazooAndAmazonMediaDataSource {

    @Override
    public void uploadMediaToAmazon(String emailAddress,
                                    String s3CallbackUrl,
                                    String mimeType,
                                    KazooMediaData.AmzMetadata amzMetadata,
                                    File uploadingFile) throws IOException, NetworkException {
        // The user's address, target URL, MIME type and Kazoo metadata are passed on as given,
        // with no checks here.
        getWebAPIManager().uploadMediaToAmazon(emailAddress, s3CallbackUrl, mimeType,
                amzMetadata, uploadingFile);
    }

    @Override
    public KazooMediaData uploadMediaToKazoo(KazooUploadMediaModel kazooUploadMediaModel) throws IOException, NetworkException {
        return getWebAPIManager().uploadMediaToKazoo(kazooUploadMediaModel);
    }

    @Override
    public ResponseBody downloadMediaFromAmazon(String url) throws IOException, NetworkException {
        return getWebAPIManager().downloadMediaFromAmazon(url);
    }

    @Override
    public KazooDownloadMediaData downloadMediaFromKazoo(String mediaId, String did) throws IOException, NetworkException {
        return getWebAPIManager().downloadMediaFromKazoo(mediaId, did);
    }

    @Override
    public void deleteMedia(String mediaId, String did) throws IOException, NetworkException {
        getWebAPIManager().deleteMedia(mediaId, did);
    }

    /**
     * The ServiceManager returns a general type under the "web_api" key, so this cast throws
     * ClassCastException if that key maps to anything other than a WebAPIManager.
     */
    private WebAPIManager getWebAPIManager() {
        return (WebAPIManager) ServiceManager.getInstance()
                    .getManager("web_api");
    }
}
