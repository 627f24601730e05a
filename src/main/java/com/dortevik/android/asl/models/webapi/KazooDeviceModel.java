/*
 * Holds a device record read through Gson and classifies it with three checks: a cell phone by
 * device type, an IP phone by a non-empty MAC address, and the mobile SIP device by type, missing
 * MAC and the name mobile. Equality and hashing use the id, username, MAC address, owner, enabled
 * flag and device type, so two objects that differ only in name or hotdesked compare equal.
 */
package com.dortevik.android.asl.models.webapi;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Model representing a device retrieved from API
 */
public class KazooDeviceModel {

    /**
     * These values are compared against deviceType and name by the classification methods below.
     */
    public static final String TYPE_SIP_DEVICE = "sip_device";
    public static final String TYPE_CELL_PHONE = "cellphone";
    public static final String DEVICE_NAME_MOBILE = "mobile";

    @Expose
    @SerializedName("id")
    private String id;

    @SerializedName("username")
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

    @Expose
    @SerializedName("hotdesked")
    private String hotdesked;

    @Expose
    @SerializedName("name")
    private String name;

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

    public boolean isIpPhone() {
        // TextUtils.isEmpty treats both null and "" as empty, so any non-empty MAC makes this true
        // whatever the device type.
        return !TextUtils.isEmpty(macAddress);
    }

    public boolean isMobilePhone() {
        // All three must hold: deviceType "sip_device", name "mobile", and a null or empty MAC.
        // The same device with MAC "aa" gives false here and true from isIpPhone, so these two
        // checks never both return true.
        return TYPE_SIP_DEVICE.equals(deviceType) && TextUtils.isEmpty(macAddress)
                && DEVICE_NAME_MOBILE.equals(name);
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KazooDeviceModel model = (KazooDeviceModel) o;
        // Objects.equals treats null on both sides as equal, so two devices missing the same
        // fields still match.
        return Objects.equals(id, model.id) && Objects.equals(username, model.username)
                && Objects.equals(macAddress, model.macAddress) && Objects.equals(ownerId, model.ownerId)
                && Objects.equals(enabled, model.enabled) && Objects.equals(deviceType, model.deviceType);
    }

    @Override
    public int hashCode() {
        // Combines fields with the usual multiply-by-31 scheme, drawing only on fields that equals
        // compares, so equal objects get equal hashes.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (macAddress != null ? macAddress.hashCode() : 0);
        result = 31 * result + (ownerId != null ? ownerId.hashCode() : 0);
        result = 31 * result + (enabled != null ? enabled.hashCode() : 0);
        result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
        return result;
    }
}
