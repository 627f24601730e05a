/*
 * Maps a device's SIP credentials to and from JSON with Gson. All three fields carry @Expose, so
 * they are kept even when Gson is set to handle only exposed fields.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The SIP section of a device: its SIP user name, password and realm.
 */
public class DeviceSipModel {

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("realm")
    private String realm;

    /**
     * Each getter returns null when its key was missing from the JSON.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }
}
