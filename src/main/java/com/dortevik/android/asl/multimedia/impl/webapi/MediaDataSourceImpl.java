/*
 * Implements MediaDataSource by forwarding each call, with its arguments unchanged, to the
 * WebAPIManager registered under "web_api" in the ServiceManager singleton. Return values and
 * exceptions pass straight back to the caller without being wrapped or retried. The manager is
 * looked up again on every call rather than kept in a field, so each request uses whatever manager
 * is registered at that moment.
 */
package com.dortevik.android.asl.multimedia.impl.webapi;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.WebAPIManager;
import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData;
import com.dortevik.android.asl.models.webapi.KazooMediaData;
import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

public class MediaDataSourceImpl implements MediaDataSource {

    @Override
    public void uploadMediaToAmazon(String amzUrl, String policy, String signature,
                                    KazooMediaData.AmzMetadata metadata, File filePath) throws IOException, NetworkException {
        getWebAPIManager().uploadMediaToAmazon(amzUrl, policy, signature, metadata, filePath);
    }

    @Override
    public KazooMediaData uploadMediaToKazoo(KazooUploadMediaModel model) throws IOException, NetworkException {
        return getWebAPIManager().uploadMediaToKazoo(model);
    }

    @Override
    public ResponseBody downloadMediaFromAmazon(String amzUrl) throws IOException, NetworkException {
        // The ResponseBody comes straight from the manager, so closing it stays the caller's job.
        return getWebAPIManager().downloadMediaFromAmazon(amzUrl);
    }

    @Override
    public KazooDownloadMediaData downloadMediaFromKazoo(String accountId, String mediaId) throws IOException, NetworkException {
        return getWebAPIManager().downloadMediaFromKazoo(accountId, mediaId);
    }

    @Override
    public void deleteMedia(String accountId, String mediaId) throws IOException, NetworkException {
        getWebAPIManager().deleteMedia(accountId, mediaId);
    }

    /**
     * A null from getManager would make each forwarding method throw NullPointerException, and an
     * object of another type fails the cast with ClassCastException.
     */
    private WebAPIManager getWebAPIManager(){
        return (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
    }
}
