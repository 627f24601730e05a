/*
 * Moves message media between the app and remote storage in two phases: a Kazoo request supplies
 * metadata and a storage URL, and a second request sends or fetches the bytes at that URL. Each
 * operation creates one result object, and every step writes into it through the execute calls of
 * the request helpers. Later steps run only when the earlier ones left the result successful.
 * Deletion needs only the Kazoo request.
 */
package com.dortevik.android.asl.multimedia.impl;

import android.text.TextUtils;

import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData;
import com.dortevik.android.asl.models.webapi.KazooMediaData;
import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel;
import com.dortevik.android.asl.multimedia.impl.webapi.MediaDataSource;
import com.dortevik.android.asl.multimedia.models.MediaDomainModel;
import com.dortevik.android.asl.multimedia.web.errors.DownloadError;
import com.dortevik.android.asl.multimedia.web.errors.UploadError;
import com.dortevik.android.asl.multimedia.web.results.BaseWebResult;
import com.dortevik.android.asl.multimedia.web.results.DeleteResult;
import com.dortevik.android.asl.multimedia.web.results.DownloadResult;
import com.dortevik.android.asl.multimedia.web.results.UploadResult;
import com.dortevik.android.asl.network.exceptions.NetworkException;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

class MediaRepositoryImpl extends MediaRepositoryBaseImpl {

    /**
     * Performs every network call; this class only orders the calls and turns their replies into
     * result fields.
     */
    private final MediaDataSource mMediaDataSource;

    MediaRepositoryImpl(MediaDataSource mediaDataSource, ConnectionErrorProvider connectionErrorProvider, MessagingErrorHandler errorHandler) {
        super(connectionErrorProvider, errorHandler);
        mMediaDataSource = mediaDataSource;
    }

    /**
     * Registers the media with Kazoo to get an upload URL and ids, then sends the thumbnail and
     * the main file to that URL; a failure in either phase is recorded on the returned result.
     */
    @Override
    public UploadResult uploadMedia(final MediaDomainModel mdm, final String did, final File mediaToUpload, final File thumbnailToUpload, final String userName) {

        UploadResult result = new UploadResult();

        final KazooUploadMediaModel uploadMediaModel = MediaModels.toKazooUploadMediaModel(mdm, did, userName);

        final KazooMediaData kazooMediaData = uploadMediaToKazoo(result, uploadMediaModel);

        // The upload phase needs kazooMediaData.getData(), so it runs only after the Kazoo phase
        // has left the result successful.
        if (result.isSuccessful()) {
            uploadMediaToAmz(kazooMediaData.getData(), mdm, mediaToUpload, thumbnailToUpload, userName, result);
        }
        return result;
    }

    @Override
    public DeleteResult deleteMedia(final String mediaId, final String did) {
        DeleteResult result = new DeleteResult();
        // Set before the request so the caller can tell which media the result refers to, even
        // when deletion fails.
        result.setMediaId(mediaId);

        // The request's return value is ignored; success or failure is read from result.
        new KazooWebRequest<Void>() {
            @Override
            protected Void call() throws IOException, NetworkException {

                mMediaDataSource.deleteMedia(mediaId, did);
                return null;
            }
        }.execute(result);

        return result;
    }

    private KazooMediaData uploadMediaToKazoo(UploadResult result, final KazooUploadMediaModel kazooUploadMediaModel) {

        KazooMediaData kazooMediaData = new KazooWebRequest<KazooMediaData>() {
            @Override
            protected KazooMediaData call() throws IOException, NetworkException {
                return mMediaDataSource.uploadMediaToKazoo(kazooUploadMediaModel);
            }
        }.execute(result);

        // The empty-data check runs only when the request itself succeeded, so NULL_DATA is added
        // only to a reply that actually arrived.
        if (result.isWebRequestSuccessful()) {
            if (isEmptyData(kazooMediaData)) {
                result.setUploadError(UploadError.NULL_DATA);
            }
        }
        return kazooMediaData;
    }

    /**
     * A missing reply, a missing data block or an empty URL all count as empty, because the URL is
     * what the second upload phase needs.
     */
    private boolean isEmptyData(KazooMediaData kazooMediaData) {
        return kazooMediaData == null
                || kazooMediaData.getData() == null
                || TextUtils.isEmpty(kazooMediaData.getData().getUrl());
    }

    private void uploadMediaToAmz(final KazooMediaData.Data kazooData, final MediaDomainModel mediaDomainModel, final File mediaToUpload, final File thumbnailToUpload, final String userName, UploadResult result) {

        // The thumbnail and the main media go to the same URL and are told apart by the separate
        // data object sent with each.
        final String amzUrl = kazooData.getUrl();

        new WebRequest() {
            @Override
            protected Void call() throws IOException, NetworkException {

                // The thumbnail is sent only when the model describes one and a file was given,
                // and it goes first; if that call throws, the main upload in the same body is not
                // reached.
                if (mediaDomainModel.getThumbnail() != null && thumbnailToUpload != null) {
                    mMediaDataSource.uploadMediaToAmazon(
                            userName,
                            amzUrl,
                            mediaDomainModel.getThumbnail().getMimeType(),
                            kazooData.getThumbnailData(),
                            thumbnailToUpload);
                }

                mMediaDataSource.uploadMediaToAmazon(
                        userName,
                        amzUrl,
                        mediaDomainModel.getMedia().getMimeType(),
                        kazooData.getMediaData(),
                        mediaToUpload);

                return null;
            }

        }.execute(result);

        // The media id is copied from the Kazoo reply only after both uploads complete without a
        // web error.
        if(result.isWebRequestSuccessful()) {
            result.setMediaId(kazooData.getMediaId());
        }
    }

    /**
     * Asks Kazoo for the URL of the requested kind, main media or thumbnail, and fetches it only
     * when that step left the result successful; on success the result carries an input stream of
     * the body.
     */
    @Override
    public DownloadResult downloadMedia(MediaDomainModel mediaDomainModel, MediaDomainModel.MediaType mediaType, String did) {

        String mediaId = mediaDomainModel.getId();
        DownloadResult downloadResult = new DownloadResult(mediaType, mediaId);

        //get url from kazoo
        String mediaUrl = getUrlForDownloadingMedia(downloadResult, mediaId, did, mediaType);

        //get media from amazon in case if url was acquired successfully
        if (downloadResult.isSuccessful()) {
            downloadMediaFromAmazon(downloadResult, mediaUrl);
        }
        return downloadResult;
    }

    private String getUrlForDownloadingMedia(DownloadResult result, String mediaId, String did, MediaDomainModel.MediaType mediaType) {

        KazooDownloadMediaData data = downloadMediaFromKazoo(result, did, mediaId);

        if (result.isWebRequestSuccessful()) {
            fillResultWithMediaData(result, data, mediaType);
        }

        // Stays null whenever an earlier step failed, and the caller then skips the download.
        String mediaUrl = null;

        if (result.isSuccessful()) {
            mediaUrl = extractMediaUrl(data, mediaType);

            if (TextUtils.isEmpty(mediaUrl)) { //make sure media url isn't null
                result.setError(DownloadError.ERROR_NULL_DATA);
            }
        }
        return mediaUrl;
    }

    private KazooDownloadMediaData downloadMediaFromKazoo(BaseWebResult result,  final String did, final String mediaId) {

        return new KazooWebRequest<KazooDownloadMediaData>() {
            @Override
            public KazooDownloadMediaData call() throws IOException, NetworkException {
                return mMediaDataSource.downloadMediaFromKazoo(mediaId, did);
            }
        }.execute(result);
    }

    /**
     * The main media block is required and fills the main MediaData, while the thumbnail block is
     * optional and only sets thumbnailApplicable; a THUMBNAIL request without a thumbnail block
     * records ERROR_NO_THUMBNAIL_BUT_DESIRED.
     */
    private void fillResultWithMediaData(DownloadResult result, KazooDownloadMediaData data, MediaDomainModel.MediaType mediaType) {

        if (isKazooDataEmpty(data)) {
            result.setError(DownloadError.ERROR_NULL_DATA);
            return;
        }

        KazooDownloadMediaData.Data internalData = data.getData();

        KazooDownloadMediaData.Media mainMediaData = internalData.getMedia();
        if (isMediaDataEmpty(mainMediaData)) {
            result.setError(DownloadError.ERROR_NULL_DATA);
            return;
        }

        DownloadResult.MediaData mainData = new DownloadResult.MediaData(mainMediaData.getMimeType(), mainMediaData.getExtension(), mainMediaData.getSize());
        result.setMediaData(mainData);

        KazooDownloadMediaData.Media thumbnailMediaData = internalData.getThumbnail();
        if (isMediaDataEmpty(thumbnailMediaData)) {
            result.setThumbnailApplicable(false);

            if (mediaType == MediaDomainModel.MediaType.THUMBNAIL) {
                result.setError(DownloadError.ERROR_NO_THUMBNAIL_BUT_DESIRED);
            }
            return;
        }

        DownloadResult.MediaData thumbnailData = new DownloadResult.MediaData(thumbnailMediaData.getMimeType(), thumbnailMediaData.getExtension(), thumbnailMediaData.getSize());
        result.setThumbnailData(thumbnailData);
        result.setThumbnailApplicable(true);
    }

    /**
     * A reply counts as empty when it or its data block is null or its media id is empty, even if
     * media blocks are present.
     */
    private boolean isKazooDataEmpty(KazooDownloadMediaData data) {

        if (data == null) {
            return true;
        }

        KazooDownloadMediaData.Data internalData = data.getData();
        return internalData == null || TextUtils.isEmpty(internalData.getMediaId());
    }

    /**
     * A block is empty only when it is null or all four fields are blank; for example, a block
     * with size 10 and no URL, type or extension still counts as present.
     */
    private boolean isMediaDataEmpty(KazooDownloadMediaData.Media mainMediaData) {
        return mainMediaData == null
                || (TextUtils.isEmpty(mainMediaData.getExtension())
                && TextUtils.isEmpty(mainMediaData.getMimeType())
                && TextUtils.isEmpty(mainMediaData.getUrl())
                && mainMediaData.getSize() == 0);
    }

    /**
     * Returns null for any other media type or when the requested kind has no URL, which the
     * caller turns into ERROR_NULL_DATA.
     */
    private String extractMediaUrl(KazooDownloadMediaData data, MediaDomainModel.MediaType mediaType) {

        if (mediaType == MediaDomainModel.MediaType.THUMBNAIL && data.hasThumbnailUrl()) {
            return data.getData().getThumbnail().getUrl();
        } else if (mediaType == MediaDomainModel.MediaType.MEDIA && data.hasMediaUrl()) {
            return data.getData().getMedia().getUrl();
        }

        return null;
    }

    private void downloadMediaFromAmazon(DownloadResult downloadResult, final String mediaUrl) {

        ResponseBody responseBody = new WebRequest<ResponseBody>() {

            @Override
            protected ResponseBody call() throws IOException, NetworkException {
                return mMediaDataSource.downloadMediaFromAmazon(mediaUrl);
            }
        }.execute(downloadResult);

        // A null body after a successful request is recorded as missing data; otherwise the result
        // holds the body's byte stream for the caller to read.
        if (downloadResult.isWebRequestSuccessful()) {
            if (responseBody == null) {
                downloadResult.setError(DownloadError.ERROR_NULL_DATA);
            } else {
                downloadResult.setInputStream(responseBody.byteStream());
            }
        }
    }
}
