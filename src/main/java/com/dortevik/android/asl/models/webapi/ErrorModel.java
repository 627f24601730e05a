package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.SerializedName;

/**
 * The Kazoo answer envelope fields that report an error: status ("success" or "error"), the error
 * code and its message. Answers that carry data extend it.
 */
public class ErrorModel {

    @SerializedName("status")
    private String status;

    @SerializedName("error")
    private String error;

    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    /** @return true when the answer reports an error */
    public boolean hasError() {
        return "error".equals(status) || (error != null && !error.isEmpty());
    }
}
