/*
 * Represents one media attachment by id, with separate file details for the full media and for its
 * thumbnail, each held in a Data object of URI, MIME type, extension and size. getMedia(Type)
 * chooses between the two, so callers can handle both through one code path. Within Data only the
 * file URI can change after construction, which lets the object point to a new file location
 * without being rebuilt.
 */
package com.dortevik.android.messaging;

public final class MessageMedia {

    public enum Type {
        MEDIA,
        THUMBNAIL
    }

    private final String mId;
    private final Data mMediaData;
    private final Data mThumbnailData;

    public MessageMedia(
            String id,
            Data media,
            Data thumbnail) {
        mId = id;
        mMediaData = media;
        mThumbnailData = thumbnail;
    }

    public final String getId() {
        return mId;
    }

    public final Data getMedia() {
        return mMediaData;
    }

    public final Data getThumbnail() {
        return mThumbnailData;
    }

    /**
     * Any type other than MEDIA, including null, returns the thumbnail.
     */
    public final Data getMedia(Type type) {
        return (type == Type.MEDIA) ? getMedia() : getThumbnail();
    }

    public static final class Data {
        private String mFileUri;
        private final String mMimeType;
        private final String mExtension;
        private final long mSize;

        public Data(String fileUri, String mimeType, String extension, long size) {
            mFileUri = fileUri;
            mMimeType = mimeType;
            mExtension = extension;
            mSize = size;
        }

        public void setFileUri(String fileUri) {
            mFileUri = fileUri;
        }

        public String getFileUri() {
            return mFileUri;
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
    }
}
