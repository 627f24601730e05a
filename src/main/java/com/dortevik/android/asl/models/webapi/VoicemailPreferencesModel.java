/*
 * Voicemail settings sent to and read from the API; enabled and pin have no @SerializedName, so
 * their field names serve as the JSON keys.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoicemailPreferencesModel {
    
    @Expose
    private Boolean enabled;
    @Expose
    @SerializedName("pickup_time")
    private Integer pickupTime;
    @Expose
    private String pin;
    @Expose(deserialize = false)
    @SerializedName("save_after_notify")
    private Boolean saveAfterNotify;
    @Expose(deserialize = false)
    @SerializedName("delete_after_notify")
    private Boolean deleteAfterNotify;
    @SerializedName("email_attachment")
    private Boolean emailAttachment = true;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getPickupTime() {
        return pickupTime;
    }

    /**
     * Takes an int that is autoboxed, so once it is set getPickupTime no longer returns null;
     * before that it may.
     */
    public void setPickupTime(int pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
