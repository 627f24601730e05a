/*
 * Adds a created_to value to the edit payload; as a primitive long it is sent as 0 unless set.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditMessageOrThreadModel extends EditMessageModel {

    @Expose
    @SerializedName("created_to")
    private long mCreatedTo;

    public void setCreatedTo(long createdTo) {
        mCreatedTo = createdTo;
    }

    public long getCreatedTo() {
        return mCreatedTo;
    }
}
