/*
 * Describes one download, which is either a media item or its thumbnail. Each kind gets its own
 * MediaData with mime type, extension and size. The MediaType given at construction decides which
 * of the two MediaData objects the stream accessors read and write. Success requires both the
 * inherited WebError and the DownloadError to be unset.
 */
package com.dortevik.android.asl.multimedia.web.results;

import com.dortevik.android.asl.multimedia.models.MediaDomainModel.MediaType;
import com.dortevik.android.asl.multimedia.web.errors.DownloadError;

import java.io.InputStream;

public class DownloadResult extends BaseWebResult {

    private MediaType mMediaType;
    private MediaData mMediaData;
    private MediaData mThumbnailData;
    private boolean mThumbnailApplicable;
    private DownloadError mError;

    /**
     * The media id is written straight into the protected field inherited from BaseResult.
     */
    public DownloadResult(MediaType mediaType, String mediaId) {
        mMediaType = mediaType;
        mMediaId = mediaId;
    }

    public void setThumbnailData(MediaData mediaData) {
        mThumbnailData = mediaData;
    }

    public void setMediaData(MediaData mediaData) {
        mMediaData = mediaData;
    }

    public MediaData getThumbnailData() {
        return mThumbnailData;
    }

    public MediaData getMediaData() {
        return mMediaData;
    }

    /**
     * Reads the stream from the media data when the type is MEDIA, otherwise from the thumbnail
     * data; the matching MediaData must be set first or this throws NullPointerException.
     */
    public InputStream getInputStream() {
        return getTypedMediaData().getStream();
    }

    /**
     * Same selection as getInputStream, so setMediaData or setThumbnailData must come before this
     * call.
     */
    public void setInputStream(InputStream inputStream) {
        getTypedMediaData().setStream(inputStream);
    }

    public boolean isThumbnailApplicable() {
        return mThumbnailApplicable;
    }

    public void setThumbnailApplicable(boolean thumbnailApplicable) {
        mThumbnailApplicable = thumbnailApplicable;
    }

    @Override
    public boolean isSuccessful() {
        return super.isSuccessful() && mError == null;
    }

    public void setError(DownloadError error) {
        mError = error;
    }

    public DownloadError getError() {
        return mError;
    }

    /**
     * Calling equals on the constant means a null type selects the thumbnail data instead of
     * throwing.
     */
    private MediaData getTypedMediaData() {
        return MediaType.MEDIA.equals(mMediaType) ? mMediaData : mThumbnailData;
    }

    /**
     * The stream accessors are package-private, so code outside this package reaches the stream
     * only through DownloadResult.
     */
    public static class MediaData {
        private String mMimeType;
        private String mExtension;
        private long mSize;
        private InputStream mStream;

        public MediaData(String mimeType, String extension, long size) {
            this.mMimeType = mimeType;
            this.mExtension = extension;
            this.mSize = size;
        }

        void setStream(InputStream stream) {
            mStream = stream;
        }

        public String getMimeType() {
            return mMimeType;
        }

        public String getExtension() {
            return mExtension;
        }

        public long getSize() {
            return mSize;
        }

        InputStream getStream() {
            return mStream;
        }
    }
}
