/*
 * Uploads, downloads and deletes media in two phases: a Kazoo request handles the media record,
 * and Amazon holds the file bytes. An upload first registers the media with Kazoo, which returns
 * an Amazon URL and per-file metadata, then sends the thumbnail and the media file to that URL. A
 * download asks Kazoo for the media record, fills the result with the media and thumbnail
 * descriptors, picks the URL for the requested type, then streams the bytes from Amazon. Each
 * phase runs in a request wrapper executed against one shared result object, and a later phase
 * runs only if the earlier ones left that result successful.
 */
package com.dortevik.android.asl.multimedia.impl.kazooamazon;

import android.text.TextUtils;

import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData;
import com.dortevik.android.asl.models.webapi.KazooMediaData;
import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel;
import com.dortevik.android.asl.multimedia.web.errors.DownloadError;
import com.dortevik.android.asl.multimedia.web.errors.UploadError;
import com.dortevik.android.asl.multimedia.impl.common.ConnectionErrorProvider;
import com.dortevik.android.asl.multimedia.impl.common.MediaModels;
import com.dortevik.android.asl.multimedia.impl.common.MediaRepositoryBaseImpl;
import com.dortevik.android.asl.multimedia.impl.common.MessagingErrorHandler;
import com.dortevik.android.asl.multimedia.impl.kazooamazon.api.KazooAndAmazonMediaDataSource;
import com.dortevik.android.asl.multimedia.models.MediaDomainModel;
import com.dortevik.android.asl.multimedia.models.MediaDomainModel.MediaType;
import com.dortevik.android.asl.multimedia.web.results.BaseWebResult;
import com.dortevik.android.asl.multimedia.web.results.DeleteResult;
import com.dortevik.android.asl.multimedia.web.results.DownloadResult;
import com.dortevik.android.asl.multimedia.web.results.UploadResult;
import com.dortevik.android.asl.network.exceptions.NetworkException;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Repository responsible for providing data from/to multimedia APIs.
 */
public class MediaRepositoryKazooAndAmazonImpl extends MediaRepositoryBaseImpl {

    /**
     * The only route to the network: every Kazoo and Amazon call in this class goes through this
     * data source.
     */
    private final KazooAndAmazonMediaDataSource mMediaDataSource;

    public MediaRepositoryKazooAndAmazonImpl(KazooAndAmazonMediaDataSource mediaDataSource,
                                             ConnectionErrorProvider connectionErrorProvider,
                                             MessagingErrorHandler messagingErrorHandler) {
        super(connectionErrorProvider, messagingErrorHandler);
        this.mMediaDataSource = mediaDataSource;
    }

    @Override
    public UploadResult uploadMedia(final MediaDomainModel mediaDomainModel, final String did,
                                    final File mediaFile, final File thumbnailFile, final String userName) {

        final UploadResult result = new UploadResult();
        // The Kazoo request is built from the domain model plus the did and user name, not from
        // the files.
        final KazooUploadMediaModel kazooUploadMediaModel = MediaModels.toKazooUploadMediaModel(mediaDomainModel, did, userName);
        KazooMediaData mediaData = uploadMediaToKazoo(result, kazooUploadMediaModel);

        // The Amazon phase reads the URL and metadata from mediaData.getData(), so it only runs
        // when the Kazoo phase left the result successful.
        if (result.isSuccessful()) {
            uploadMediaToAmz(mediaData.getData(), mediaDomainModel, mediaFile, thumbnailFile, userName, result);
        }

        return result;
    }

    @Override
    public DeleteResult deleteMedia(final String mediaId, final String did) {
        DeleteResult result = new DeleteResult();
        // The id is set before the request so the result names the item even when the delete
        // fails.
        result.setMediaId(mediaId);

        new KazooWebRequest<Void>() {
            @Override
            protected Void call() throws IOException, NetworkException {
                mMediaDataSource.deleteMedia(mediaId, did);
                return null;
            }
        }.execute(result);

        return result;
    }

    private KazooMediaData uploadMediaToKazoo(final UploadResult result, final KazooUploadMediaModel kazooUploadMediaModel) {
        KazooMediaData data = new KazooWebRequest<KazooMediaData>() {
            @Override
            protected KazooMediaData call() throws IOException, NetworkException {
                return mMediaDataSource.uploadMediaToKazoo(kazooUploadMediaModel);
            }
        }.execute(result);
        // A Kazoo request can succeed at the web level yet return nothing usable. A null body,
        // null data or empty URL is recorded as NULL_DATA so that the Amazon phase is skipped.
        if (result.isWebRequestSuccessful() && isEmptyData(data)) {
            result.setUploadError(UploadError.NULL_DATA);
        }
        return data;
    }

    private boolean isEmptyData(KazooMediaData data) {
        return data == null || data.getData() == null || TextUtils.isEmpty(data.getData().getUrl());
    }

    private void uploadMediaToAmz(final KazooMediaData.Data kazooData, final MediaDomainModel mediaDomainModel,
                                  final File file, final File thumbnailFile, final String userName, final UploadResult result) {
        final String amzUrl = kazooData.getUrl();
        new WebRequest() {
            @Override
            protected Void call() throws IOException, NetworkException {
                // Both uploads go to the same Amazon URL but carry different metadata. The
                // thumbnail is sent first, and only when the model has one and a file was given.
                // If it throws, the media upload in the same call is not reached.
                if (mediaDomainModel.getThumbnail() != null && thumbnailFile != null) {
                    mMediaDataSource.uploadMediaToAmazon(userName,
                            amzUrl, mediaDomainModel.getThumbnail().getMimeType(),
                            kazooData.getThumbnailData(),
                            thumbnailFile);
                }

                mMediaDataSource.uploadMediaToAmazon(userName, amzUrl,
                        mediaDomainModel.getMedia().getMimeType(),
                        kazooData.getMediaData(),
                        file);
                return null;
            }
        }.execute(result);

        // The media id is recorded only after the Amazon upload succeeded, so a result carries an
        // id only when both phases completed.
        if (result.isWebRequestSuccessful()) {
            result.setMediaId(kazooData.getMediaId());
        }
    }

    @Override
    public DownloadResult downloadMedia(final MediaDomainModel mediaDomainModel,
                                        final MediaType mediaType, final String did) {

        String mediaId = mediaDomainModel.getId();
        // The result is keyed by the requested type and the media id so the caller can match it to
        // the request.
        final DownloadResult result = new DownloadResult(mediaType, mediaId);

        // The URL is null whenever the Kazoo lookup or the parsing of its response failed, and
        // then the Amazon download is skipped.
        String url = getUrlForDownloadingMedia(result, mediaId, did, mediaType);
        if (result.isSuccessful()) {
            downloadMediaFromAmazon(result, url);
        }
        return result;
    }

    private String getUrlForDownloadingMedia(final DownloadResult result, final String mediaId,
                                             final String did, final MediaType mediaType) {

        final KazooDownloadMediaData kazooDownloadMediaData = downloadMediaFromKazoo(result, did, mediaId);

        // The response is parsed only when the request itself succeeded, because a failed request
        // may have returned null.
        if (result.isWebRequestSuccessful()) {
            fillResultWithMediaData(result, kazooDownloadMediaData, mediaType);
        }

        // fillResultWithMediaData can itself set an error, so success is checked again before a
        // URL is picked.
        String url = result.isSuccessful()
                ? extractMediaUrl(kazooDownloadMediaData, mediaType)
                : null;

        // For example, if THUMBNAIL is requested but the response has no thumbnail URL,
        // extractMediaUrl returns null and the result gets ERROR_NULL_DATA.
        if (result.isSuccessful() && TextUtils.isEmpty(url)) {
            result.setError(DownloadError.ERROR_NULL_DATA);
        }

        return url;
    }

    private KazooDownloadMediaData downloadMediaFromKazoo(final BaseWebResult result,
                                                          final String did, final String mediaId) {
        return new KazooWebRequest<KazooDownloadMediaData>() {
            @Override
            public KazooDownloadMediaData call() throws IOException, NetworkException {
                return mMediaDataSource.downloadMediaFromKazoo(mediaId, did);
            }
        }.execute(result);
    }

    private void fillResultWithMediaData(DownloadResult result,
                                         KazooDownloadMediaData kazooDownloadMediaData,
                                         MediaType mediaType) {
        // A response without data or without a media id cannot describe any file, so the result is
        // marked NULL_DATA.
        if (isKazooDataEmpty(kazooDownloadMediaData)) {
            result.setError(DownloadError.ERROR_NULL_DATA);
            return;
        }

        KazooDownloadMediaData.Data kazooData = kazooDownloadMediaData.getData();

        // Fill media data:
        KazooDownloadMediaData.Media mediaDat = kazooData.getMedia();
        // The main media descriptor is required. Without it the method returns early and leaves
        // the thumbnail fields untouched.
        if (isMediaDataEmpty(mediaDat)) {
            result.setError(DownloadError.ERROR_NULL_DATA);
            return;
        } else {
            result.setMediaData(new DownloadResult.MediaData(mediaDat.getMimeType(),
                    mediaDat.getExtension(),
                    mediaDat.getSize()));
        }

        // Fill thumbnail data:
        KazooDownloadMediaData.Media thumbnail = kazooData.getThumbnail();
        // A missing thumbnail is normally allowed and only marks thumbnails as not applicable. It
        // becomes an error only when the caller asked for the thumbnail.
        if (isMediaDataEmpty(thumbnail)) {
            result.setThumbnailApplicable(false);
            if (mediaType == MediaType.THUMBNAIL) {
                result.setError(DownloadError.ERROR_NO_THUMBNAIL_BUT_DESIRED);
            }
        } else {
            result.setThumbnailData(new DownloadResult.MediaData(thumbnail.getMimeType(),
                    thumbnail.getExtension(),
                    thumbnail.getSize()));
            result.setThumbnailApplicable(true);
        }
    }

    private boolean isKazooDataEmpty(KazooDownloadMediaData kazooDownloadMediaData) {
        if (kazooDownloadMediaData == null) {
            return true;
        }

        KazooDownloadMediaData.Data data = kazooDownloadMediaData.getData();
        return data == null || TextUtils.isEmpty(data.getMediaId());
    }

    private boolean isMediaDataEmpty(KazooDownloadMediaData.Media media) {
        // && binds tighter than ||, so media counts as empty only when it is null or all four
        // fields are blank. For example, a media with extension "jpg" and everything else blank is
        // not empty.
        return media == null
                || TextUtils.isEmpty(media.getExtension())
                && TextUtils.isEmpty(media.getMimeType())
                && TextUtils.isEmpty(media.getUrl())
                && media.getSize() == 0;
    }

    private String extractMediaUrl(KazooDownloadMediaData mediaData, MediaType mediaType) {
        // Any other type, or a requested type whose URL is missing, yields null, which the caller
        // turns into ERROR_NULL_DATA.
        if (mediaType == MediaType.THUMBNAIL && mediaData.hasThumbnailUrl()) {
            return mediaData.getData().getThumbnail().getUrl();
        } else if (mediaType == MediaType.MEDIA && mediaData.hasMediaUrl()) {
            return mediaData.getData().getMedia().getUrl();
        }
        return null;
    }

    private void downloadMediaFromAmazon(final DownloadResult result, final String url) {
        ResponseBody responseBody = new WebRequest<ResponseBody>() {
            @Override
            protected ResponseBody call() throws IOException, NetworkException {
                return mMediaDataSource.downloadMediaFromAmazon(url);
            }
        }.execute(result);
        if (result.isWebRequestSuccessful()) {
            // A successful request with a null body is treated as missing data. Otherwise the open
            // OkHttp byte stream is handed over, and whoever reads it from the result must close
            // it.
            if (responseBody == null) {
                result.setError(DownloadError.ERROR_NULL_DATA);
            } else {
                result.setInputStream(responseBody.byteStream());
            }
        }
    }
}
