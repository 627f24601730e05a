/*
 * Maps a device entry from web API JSON and sorts it into kinds: cell phone by device type, IP
 * phone by a non-empty MAC address, and mobile by type, missing MAC and name together. equals and
 * hashCode cover id, name, MAC address, owner, enabled flag and device type. hotdesked is parsed
 * but left out of both, so two devices that differ only in it count as equal.
 */
package com.dortevik.android.asl.models.webapi;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class KazooDevice {

    /**
     * Values compared against the "name" and "device_type" fields by the classification methods
     * below; the matches are exact and case-sensitive.
     */
    public static final String DEVICE_NAME_MOBILE = "mobile";
    public static final String TYPE_CELL_PHONE = "cellphone";
    public static final String TYPE_SIP_DEVICE = "sip_device";

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String username;

    @Expose
    @SerializedName("mac_address")
    private String macAddress;

    @Expose
    @SerializedName("owner_id")
    private String ownerId;

    @Expose
    @SerializedName("enabled")
    private Boolean enabled;

    @Expose
    @SerializedName("device_type")
    private String deviceType;

    /**
     * Not part of equals or hashCode.
     */
    @Expose
    @SerializedName("hotdesked")
    private String hotdesked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isCellPhone() {
        return TYPE_CELL_PHONE.equals(deviceType);
    }

    /**
     * Depends only on the MAC address, so a device with type "cellphone" and a MAC address reports
     * true here and from isCellPhone.
     */
    public boolean isIpPhone() {
        return !TextUtils.isEmpty(macAddress);
    }

    /**
     * All three must hold: type "sip_device", no MAC address, and name exactly "mobile". The name
     * "Mobile" gives false, and so does any MAC address, so this never overlaps isIpPhone.
     */
    public boolean isMobilePhone() {
        return TYPE_SIP_DEVICE.equals(deviceType) && TextUtils.isEmpty(macAddress) && DEVICE_NAME_MOBILE.equals(username);
    }

    public void setMacAddress(final String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null) return false;
        // Compares exact runtime classes, so an instance of a subclass is never equal to a plain
        // KazooDevice.
        if (getClass() != o.getClass()) return false;

        KazooDevice that = (KazooDevice) o;
        return Objects.equals(id, that.id) && Objects.equals(username, that.username)
                && Objects.equals(macAddress, that.macAddress) && Objects.equals(ownerId, that.ownerId)
                && Objects.equals(enabled, that.enabled) && Objects.equals(deviceType, that.deviceType);
    }

    @Override
    public int hashCode() {
        // Mixes in the same fields equals compares, using 0 for nulls, so equal devices always
        // produce equal hashes.
        int result = 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (macAddress != null ? macAddress.hashCode() : 0);
        result = 31 * result + (ownerId != null ? ownerId.hashCode() : 0);
        result = 31 * result + (enabled != null ? enabled.hashCode() : 0);
        result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
        return result;
    }
}
