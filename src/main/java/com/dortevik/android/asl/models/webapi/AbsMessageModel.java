/*
 * Base for JSON message payloads: a local number and a list of remote numbers, read and written by
 * Gson under the keys localNumber and remoteNumber.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class AbsMessageModel {

    @Expose
    @SerializedName("localNumber")
    private String mLocalNumber;

    /**
     * A list stored under a singular key; Gson writes it as a JSON array.
     */
    @Expose
    @SerializedName("remoteNumber")
    private List<String> mRemoteNumbers;

    public String getLocalNumber() {
        return mLocalNumber;
    }

    public List<String> getRemoteNumbers() {
        return mRemoteNumbers;
    }

    public void setLocalNumber(String localNumber) {
        mLocalNumber = localNumber;
    }

    public void setRemoteNumbers(List<String> remoteNumbers) {
        mRemoteNumbers = remoteNumbers;
    }
}
