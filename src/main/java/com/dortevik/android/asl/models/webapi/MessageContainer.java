/*
 * Wraps a message model under the key data, so the request body has the shape {"data": {...}}; the
 * field is write-only here.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageContainer {
    @SerializedName("data")
    @Expose
    private AbsMessageModel mMessage;

    public void setMessageData(AbsMessageModel data) {
        this.mMessage = data;
    }
}
