/*
 * Parses a media response whose data object holds the stored media's URLs and id, plus signed
 * upload form values for the media file and its thumbnail. Every field has a getter and no setter,
 * so inside these classes values come only from Gson reading JSON. Any key missing from the
 * response leaves its field null.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KazooMediaData {
    /**
     * Non-static inner class, so each instance belongs to a KazooMediaData; each getter returns
     * null for a key the response left out.
     */
    public class Data {
        @Expose
        @SerializedName("url")
        private String mUrl;
        @Expose
        @SerializedName("ooma_media_url")
        private String mMediaUrl;
        @Expose
        @SerializedName("media_id")
        private String mMediaId;
        @SerializedName("media")
        @Expose
        private AmzMetadata mMediaData;
        @SerializedName("thumbnail")
        @Expose
        private AmzMetadata mThumbnailData;

        public String getUrl() {
            return mUrl;
        }

        public String getMediaUrl() {
            return mMediaUrl;
        }

        public String getMediaId() {
            return mMediaId;
        }

        public AmzMetadata getMediaData() {
            return mMediaData;
        }

        public AmzMetadata getThumbnailData() {
            return mThumbnailData;
        }
    }

    /**
     * One signed upload description: bucket, object key, Policy and the x-amz algorithm,
     * credential, date and signature values, kept as opaque strings and returned unchanged.
     */
    public class AmzMetadata {
        @SerializedName("bucket")
        @Expose
        private String mBucket;
        @SerializedName("x-amz-algorithm")
        @Expose
        private String mAmzAlgorithm;
        @SerializedName("x-amz-credential")
        @Expose
        private String mAmzCredential;
        @SerializedName("x-amz-date")
        @Expose
        private String mAmzDate;
        @SerializedName("Policy")
        @Expose
        private String mPolicy;
        @SerializedName("x-amz-signature")
        @Expose
        private String mAmzSignature;
        @SerializedName("key")
        @Expose
        private String mKey;

        public String getAmzSignature() {
            return mAmzSignature;
        }

        public String getPolicy() {
            return mPolicy;
        }

        public String getAmzDate() {
            return mAmzDate;
        }

        public String getAmzCredential() {
            return mAmzCredential;
        }

        public String getAmzAlgorithm() {
            return mAmzAlgorithm;
        }

        public String getBucket() {
            return mBucket;
        }

        public String getKey() {
            return mKey;
        }
    }

    @SerializedName("data")
    @Expose
    private Data mData;

    public Data getData() {
        return mData;
    }
}
