/*
 * Adds a data payload holding a CellularCallModel to the fields inherited from ErrorModel; it can
 * be set but has no getter.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CellularCallingModeModel extends ErrorModel {
    @Expose
    @SerializedName("data")
    private CellularCallModel cellularCallModel;

    public void setCellularCallModel(CellularCallModel cellularCallModel) {
        this.cellularCallModel = cellularCallModel;
    }
}
