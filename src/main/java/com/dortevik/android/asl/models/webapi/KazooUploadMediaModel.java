/*
 * Builds a request body describing media to upload: a data object with media and thumbnail details
 * plus localNumber and postedBy strings. It has a constructor and setters but no getters, so it is
 * only useful for Gson to serialize. Any part left unset stays null and is omitted by default.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KazooUploadMediaModel {
    @SerializedName("data")
    @Expose
    private Data mData;

    public void setData(Data data) {
        this.mData = data;
    }

    /**
     * Non-static inner class, so code outside the enclosing class creates it as model.new
     * MediaInfo(type, extension, size); size is a primitive long and is always written.
     */
    public class MediaInfo {
        @SerializedName("mime_type")
        @Expose
        private String mMymeType;
        @SerializedName("extension")
        @Expose
        private String mExtension;
        @SerializedName("size")
        @Expose
        private long mSize;

        public MediaInfo(String mymeType, String extension, long size) {
            mMymeType = mymeType;
            mExtension = extension;
            mSize = size;
        }
    }

    public class Data {
        @SerializedName("media")
        @Expose
        private MediaInfo mMedia;
        @SerializedName("thumbnail")
        @Expose
        private MediaInfo mThumbnail;
        @SerializedName("localNumber")
        @Expose
        private String mLocalNumber;
        @SerializedName("postedBy")
        @Expose
        private String mPostedBy;

        public void setLocalNumber(String localNumber) {
            mLocalNumber = localNumber;
        }

        public void setPostedBy(String postedBy) {
            mPostedBy = postedBy;
        }

        public void setMedia(MediaInfo media) {
            mMedia = media;
        }

        public void setThumbnail(MediaInfo thumbnail) {
            mThumbnail = thumbnail;
        }
    }
}
