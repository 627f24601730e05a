/*
 * Forwards each MMS media upload and download call, and the query for the last network error, to
 * the WebAPIManager. That manager is looked up from ServiceManager under "web_api" on every call.
 * The provider keeps no state of its own, and IOException and NetworkException pass through to the
 * caller unchanged.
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

class MmsWebApiProvider implements IMmsWebApiProvider {

    @Override
    public void uploadMediaToAmazon(final String userId,
                                    final String uploadAmzUrl, final String contentType,
                                    final KazooMediaData.AmzMetadata metadata, File file)
            throws IOException, NetworkException {
        getWebAPIManager().uploadMediaToAmazon(userId, uploadAmzUrl, contentType, metadata, file);
    }

    @Override
    public KazooMediaData uploadMediaToKazoo(KazooUploadMediaModel uploadMediaModel)
            throws IOException, NetworkException {
        return getWebAPIManager().uploadMediaToKazoo(uploadMediaModel);
    }

    @Override
    public ResponseBody downloadMediaFromAmazon(String url) throws IOException, NetworkException {
        return getWebAPIManager().downloadMediaFromAmazon(url);
    }

    @Override
    public KazooDownloadMediaData downloadMediaFromKazoo(String mediaId, String did)
            throws IOException, NetworkException {
        return getWebAPIManager().downloadMediaFromKazoo(mediaId, did);
    }

    @Override
    public NetworkError getNetworkError() {
        return getWebAPIManager().getNetworkError();
    }

    /**
     * Looked up on each call instead of cached, so the provider holds no reference between calls
     * and always uses whatever instance ServiceManager currently returns.
     */
    private WebAPIManager getWebAPIManager() {
        return (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
    }
}
