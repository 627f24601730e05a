/*
 * Wraps the caller, bridge and destination numbers under the JSON key call, together with a
 * user_id.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CellularCallModel {
    /**
     * Starts as an empty numbers object, so getCellularCallNumbers returns a non-null object that
     * callers can fill in place until a setter replaces it.
     */
    @Expose
    @SerializedName("call")
    private CellularCallNumbersModel ceullularCallNumbers = new CellularCallNumbersModel();


    @Expose
    @SerializedName("user_id")
    private String userId;

    public CellularCallNumbersModel getCellularCallNumbers() {
        return ceullularCallNumbers;
    }

    public void setCellularCallNumbers(CellularCallNumbersModel ceullularCallNumbers) {
        this.ceullularCallNumbers = ceullularCallNumbers;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
