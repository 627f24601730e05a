package com.dortevik.android.asl.models.webapi;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the Kazoo media request for a message's media: the media id and, for the media and its
 * thumbnail, the download URL with its type, file extension and size.
 */
public class KazooDownloadMediaData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean hasMediaUrl() {
        return data != null && data.getMedia() != null && !TextUtils.isEmpty(data.getMedia().getUrl());
    }

    public boolean hasThumbnailUrl() {
        return data != null && data.getThumbnail() != null && !TextUtils.isEmpty(data.getThumbnail().getUrl());
    }

    public static class Data {

        @SerializedName("media_id")
        private String mediaId;

        @SerializedName("media")
        private Media media;

        @SerializedName("thumbnail")
        private Media thumbnail;

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public Media getMedia() {
            return media;
        }

        public void setMedia(Media media) {
            this.media = media;
        }

        public Media getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Media thumbnail) {
            this.thumbnail = thumbnail;
        }
    }

    /** A downloadable file: URL, MIME type, extension and size in bytes. */
    public static class Media {

        @SerializedName("url")
        private String url;

        @SerializedName("mime_type")
        private String mimeType;

        @SerializedName("extension")
        private String extension;

        @SerializedName("size")
        private Long size;

        public String getUrl() {
            return url;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getExtension() {
            return extension;
        }

        /** @return the size in bytes, 0 when unknown */
        public Long getSize() {
            return size != null ? size : 0L;
        }
    }
}
