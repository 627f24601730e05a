/*
 * Uploads and downloads message media in two hops: a metadata request to one API, then a transfer
 * to or from a storage URL that request returns. Each public method creates a result object and
 * passes it down through every step. Each step records its failure on that result instead of
 * throwing, and later steps run only while the result still reports success. The inner WebRequest
 * wrapper runs one provider call and turns IOException and NetworkException into web errors; its
 * Kazoo variant routes network errors through the messaging bridge.
 */
package com.dortevik.android.asl.multimedia.web;

import android.text.TextUtils;

import com.dortevik.android.asl.managers.IMmsWebApiProvider;
import com.dortevik.android.asl.managers.interfaces.IMessagingBridge;
import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData;
import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData.Media;
import com.dortevik.android.asl.models.webapi.KazooMediaData;
import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel;
import com.dortevik.android.asl.multimedia.models.MediaDomainModel;
import com.dortevik.android.asl.multimedia.web.errors.DownloadError;
import com.dortevik.android.asl.multimedia.web.errors.UploadError;
import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.asl.multimedia.web.results.BaseWebResult;
import com.dortevik.android.asl.multimedia.web.results.DownloadResult;
import com.dortevik.android.asl.multimedia.web.results.UploadResult;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.NetworkError;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.android.messaging.MessageMedia.Data;
import com.dortevik.android.messaging.MessageMedia.Type;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

class MmsWebLoader implements IMmsWebLoader {
    /**
     * Turns NetworkException into a web error for the KazooWebRequest calls.
     */
    private final IMessagingBridge mMsgBridge;
    /**
     * Makes every HTTP call, and after an IOException reports the current network state.
     */
    private final IMmsWebApiProvider mMmsWebApiProvider;

    MmsWebLoader(IMessagingBridge msgBridge, IMmsWebApiProvider mmsWebApiProvider) {
        mMsgBridge = msgBridge;
        mMmsWebApiProvider = mmsWebApiProvider;
    }

    /**
     * The storage upload runs only when the result still reports success after the metadata
     * request and its empty-data check.
     */
    public UploadResult uploadMedia(final MessageMedia messageMedia, final String did, final File mediaFile,
                                    final File thumbnailFile, String userName) {
        final UploadResult result = new UploadResult();
        KazooUploadMediaModel kazooUploadMediaModel = getKazooUploadMediaModel(messageMedia, did, userName);
        // Null when the request failed; the error is then recorded on result.
        KazooMediaData kazooMediaData = uploadMediaToKazoo(result, kazooUploadMediaModel);
        if (result.isSuccessful()) {
            uploadMediaToAmz(kazooMediaData.getData(), messageMedia, mediaFile, thumbnailFile, userName, result);
        }
        return result;
    }

    /**
     * Posts the upload metadata and returns the response, which carries the storage URL and the
     * per-part data the storage step needs.
     */
    private KazooMediaData uploadMediaToKazoo(UploadResult result, final KazooUploadMediaModel kazooUploadMediaModel) {
        KazooMediaData kazooMediaData = new KazooWebRequest<KazooMediaData>() {
            @Override
            KazooMediaData call() throws IOException, NetworkException {
                return mMmsWebApiProvider.uploadMediaToKazoo(kazooUploadMediaModel);
            }
        }.execute(result);
        // Checked only after the request went through; a response with no data or an empty URL is
        // recorded as NULL_DATA.
        if (result.isWebRequestSuccessful() && isEmptyData(kazooMediaData)) {
            result.setUploadError(UploadError.NULL_DATA);
        }
        return kazooMediaData;
    }

    private boolean isEmptyData(KazooMediaData kazooMediaData) {
        // Empty means a null response, null data, or a null or empty URL.
        return kazooMediaData == null || kazooMediaData.getData() == null || TextUtils.isEmpty(kazooMediaData.getData().getUrl());
    }

    /**
     * Builds the request body from the sending number, the poster's name and the mime type,
     * extension and size of both parts; messageMedia must carry a thumbnail as well as media,
     * since both are read without null checks.
     */
    private KazooUploadMediaModel getKazooUploadMediaModel(final MessageMedia messageMedia, final String did,
                                                           String userName) {
        KazooUploadMediaModel uploadMediaModel = new KazooUploadMediaModel();

        // Data and MediaInfo are inner classes, so they are created through the owning model
        // instance.
        KazooUploadMediaModel.Data data = uploadMediaModel.new Data();
        data.setLocalNumber(did);
        data.setPostedBy(userName);
        Data mediaData = messageMedia.getMedia();
        Data thumbnailData = messageMedia.getThumbnail();

        KazooUploadMediaModel.MediaInfo thumbnailInfo = uploadMediaModel.new MediaInfo
                (thumbnailData.getMimeType(), thumbnailData.getExtension(), thumbnailData.getSize());
        data.setThumbnail(thumbnailInfo);

        KazooUploadMediaModel.MediaInfo mediaInfo = uploadMediaModel.new MediaInfo
                (mediaData.getMimeType(), mediaData.getExtension(), mediaData.getSize());
        data.setMedia(mediaInfo);

        uploadMediaModel.setData(data);
        return uploadMediaModel;
    }

    /**
     * Sends the thumbnail first and then the media to the one URL from the metadata response, each
     * with its own per-part data. Both run inside one request, so a failure on the thumbnail skips
     * the media upload and records a single error.
     */
    private void uploadMediaToAmz(final KazooMediaData.Data kazooData,
                                  final MessageMedia messageMedia,
                                  final File mediaFile,
                                  final File thumbnailFile,
                                  final String userName,
                                  UploadResult result) {
        final String amzUrl = kazooData.getUrl();
        new WebRequest() {
            @Override
            Void call() throws IOException, NetworkException {
                mMmsWebApiProvider.uploadMediaToAmazon(userName, amzUrl,
                        messageMedia.getThumbnail().getMimeType(), kazooData.getThumbnailData(), thumbnailFile);

                mMmsWebApiProvider.uploadMediaToAmazon(userName, amzUrl,
                        messageMedia.getMedia().getMimeType(), kazooData.getMediaData(), mediaFile);
                return null;
            }
        }.execute(result);
        // The media id is set only when both uploads finished without error; on failure it stays
        // unset.
        if (result.isWebRequestSuccessful()) {
            result.setMediaId(kazooData.getMediaId());
        }
    }

    @Override
    public DownloadResult downloadMedia(final String mediaId, final Type mediaType, final String did) {
        DownloadResult downloadResult = new DownloadResult(MediaDomainModel.MediaType.from(mediaType), mediaId);
        String url = getUrlForDownloadingMedia(downloadResult, mediaId, did, mediaType);

        if (downloadResult.isSuccessful()) {
            downloadMediaFromAmazon(downloadResult, url);
        }
        return downloadResult;
    }

    /**
     * Returns the URL for the requested part, or null when a step failed. The URL is extracted
     * only if the result still reports success after the metadata is filled; an empty URL is
     * recorded as ERROR_NULL_DATA and returned as is.
     */
    private String getUrlForDownloadingMedia(DownloadResult result, final String mediaId, final String did, Type mediaType) {
        String url = null;

        KazooDownloadMediaData mediaData = downloadMediaFromKazoo(result, did, mediaId);
        // mediaData is null after a failed request, so it is inspected only when the request went
        // through.
        if (result.isWebRequestSuccessful()) {
            fillResultWithMediaData(result, mediaData, mediaType);
        }

        if (result.isSuccessful()) {
            url = extractMediaUrl(mediaData, mediaType);
            if (TextUtils.isEmpty(url)) {
                result.setError(DownloadError.ERROR_NULL_DATA);
            }
        }
        return url;
    }

    /**
     * Uses KazooWebRequest so that network errors from this call go through the messaging bridge.
     */
    private KazooDownloadMediaData downloadMediaFromKazoo(BaseWebResult result,
                                                          final String did, final String mediaId) {
        return new KazooWebRequest<KazooDownloadMediaData>() {
            @Override
            public KazooDownloadMediaData call() throws IOException, NetworkException {
                return mMmsWebApiProvider.downloadMediaFromKazoo(mediaId, did);
            }
        }.execute(result);
    }

    /**
     * Copies the mime type, extension and size of the media, and of the thumbnail if present, into
     * the result. Missing metadata or media gives ERROR_NULL_DATA. A missing thumbnail only clears
     * thumbnailApplicable, unless the thumbnail was requested, in which case
     * ERROR_NO_THUMBNAIL_BUT_DESIRED is also set.
     */
    private void fillResultWithMediaData(DownloadResult result,
                                         KazooDownloadMediaData kazooMediaData, Type mediaType) {
        if (isKazooDataEmpty(kazooMediaData)) {
            result.setError(DownloadError.ERROR_NULL_DATA);
            return;
        }
        KazooDownloadMediaData.Data data = kazooMediaData.getData();

        Media mediaData = data.getMedia();
        if (isMediaDataEmpty(mediaData)) {
            result.setError(DownloadError.ERROR_NULL_DATA);
            return;
        }

        result.setMediaData(new DownloadResult.MediaData(mediaData.getMimeType(), mediaData.getExtension(), mediaData.getSize()));

        Media thumbnailData = data.getThumbnail();
        if (isMediaDataEmpty(thumbnailData)) {
            result.setThumbnailApplicable(false);
            // A MEDIA request still succeeds without a thumbnail.
            if (mediaType == Type.THUMBNAIL) {
                result.setError(DownloadError.ERROR_NO_THUMBNAIL_BUT_DESIRED);
            }
        } else {
            result.setThumbnailData(new DownloadResult.MediaData(thumbnailData.getMimeType(), thumbnailData.getExtension(), thumbnailData.getSize()));
            result.setThumbnailApplicable(true);
        }
    }

    /**
     * A response with no data or an empty media id counts as empty.
     */
    private boolean isKazooDataEmpty(KazooDownloadMediaData kazooMediaData) {
        if (kazooMediaData == null) {
            return true;
        }
        KazooDownloadMediaData.Data data = kazooMediaData.getData();
        return data == null || TextUtils.isEmpty(data.getMediaId());
    }

    /**
     * A part is empty only when all four fields are blank: extension, mime type and URL empty and
     * size zero. For example, a part with only its mime type set is not empty.
     */
    private boolean isMediaDataEmpty(Media data) {
        return data == null ||
                (TextUtils.isEmpty(data.getExtension()) &&
                        TextUtils.isEmpty(data.getMimeType()) &&
                        TextUtils.isEmpty(data.getUrl()) && data.getSize().intValue() == 0);
    }

    /**
     * Picks the URL for the requested type with no fallback. A THUMBNAIL request with no thumbnail
     * URL gives null even when a media URL exists, and the caller records that as ERROR_NULL_DATA.
     */
    private String extractMediaUrl(KazooDownloadMediaData mediaData, Type mediaType) {
        return mediaType == Type.THUMBNAIL && mediaData.hasThumbnailUrl() ? mediaData.getData().getThumbnail().getUrl() :
                mediaType == Type.MEDIA && mediaData.hasMediaUrl() ? mediaData.getData().getMedia().getUrl() : null;
    }

    /**
     * On success the result gets the body's byte stream. The body is not closed here, so whoever
     * reads the stream must close it to release the connection.
     */
    private void downloadMediaFromAmazon(DownloadResult downloadResult, final String url) {
        ResponseBody responseBody = new WebRequest<ResponseBody>() {
            @Override
            ResponseBody call() throws IOException, NetworkException {
                return mMmsWebApiProvider.downloadMediaFromAmazon(url);
            }
        }.execute(downloadResult);

        if (downloadResult.isWebRequestSuccessful()) {
            if (responseBody == null) {
                downloadResult.setError(DownloadError.ERROR_NULL_DATA);
            } else {
                downloadResult.setInputStream(responseBody.byteStream());
            }
        }
    }

    /**
     * Same as WebRequest, except that a NetworkException becomes whatever web error the messaging
     * bridge returns instead of a fixed UNABLE_CONNECTION.
     */
    private abstract class KazooWebRequest<T> extends WebRequest<T> {
        @Override
        protected void handleNetworkException(BaseWebResult result, NetworkException e) {
            result.setWebError(mMsgBridge.handleNetworkErrorCode(e));
        }
    }

    /**
     * Runs one provider call and converts its checked exceptions into a web error on the given
     * result, returning null in that case, so callers check the result before using the value.
     * Other exceptions pass through.
     */
    private abstract class WebRequest<T> {
        abstract T call() throws IOException, NetworkException;

        T execute(BaseWebResult result) {
            try {
                return call();
            } catch (IOException e) {
                handleIOException(result);
            } catch (NetworkException e) {
                handleNetworkException(result, e);
            }
            return null;
        }

        protected void handleNetworkException(BaseWebResult result, NetworkException e) {
            result.setWebError(WebError.UNABLE_CONNECTION);
        }

        /**
         * After an IOException the provider is asked for the current network state so that a more
         * specific error can be chosen.
         */
        private void handleIOException(BaseWebResult result) {
            NetworkError networkError = mMmsWebApiProvider.getNetworkError();
            result.setWebError(getWebError(networkError));
        }

        /**
         * NO_NETWORK_CONNECTION_ERROR maps to NO_NETWORK_CONNECTION and AIRPLANE_CONNECTION_ERROR
         * to AIRPLANE_CONNECTION; anything else, null included, maps to UNABLE_CONNECTION.
         */
        private WebError getWebError(NetworkError networkError) {
            WebError webError = WebError.UNABLE_CONNECTION;
            if (networkError == NetworkError.NO_NETWORK_CONNECTION_ERROR) {
                webError = WebError.NO_NETWORK_CONNECTION;
            } else if (networkError == NetworkError.AIRPLANE_CONNECTION_ERROR) {
                webError = WebError.AIRPLANE_CONNECTION;
            }
            return webError;
        }
    }
}
