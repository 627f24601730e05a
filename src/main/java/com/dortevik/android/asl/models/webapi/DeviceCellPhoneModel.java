/*
 * Gson-mapped fields for a cell phone device: the phone number, a bridge number and a keypress
 * flag.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents additional data required to create/modify cell phone device.
 */
public class DeviceCellPhoneModel {

    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("bridge_number")
    private String bridgeNumber;

    /**
     * Defaults to true, and the only setter sets true again, so the shown methods never turn it
     * off; when Gson reads JSON without require_keypress, the implicit no-arg constructor runs
     * this initialiser and the default stays true.
     */
    @Expose
    @SerializedName("require_keypress")
    private boolean requireKeypress = true;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setBridgeNumber(String bridgeNumber) {
        this.bridgeNumber = bridgeNumber;
    }

    public String getBridgeNumber() {
        return bridgeNumber;
    }

    public boolean isRequireKeypressEnabled() {
        return requireKeypress;
    }

    public void setRequireKeypressEnabled() {
        requireKeypress = true;
    }
}
