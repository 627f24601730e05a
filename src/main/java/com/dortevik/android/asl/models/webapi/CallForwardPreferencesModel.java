/*
 * Carries call forwarding settings as JSON through Gson under the keys mode, enabled,
 * require_keypress, keep_caller_id, ring_local and forwarding_number. The second constructor
 * builds it from the app's CallForwardingPreferencesModel, mapping that model's differently named
 * properties onto these keys. The Boolean fields are boxed, so a setting that was never filled in
 * can stay null.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel;

public class CallForwardPreferencesModel {
    @Expose
    @SerializedName("mode")
    private String mode;

    @Expose
    @SerializedName("enabled")
    private Boolean enabled;

    @Expose
    @SerializedName("require_keypress")
    private Boolean requireKeypress;

    @Expose
    @SerializedName("keep_caller_id")
    private Boolean keepCallerId;

    @Expose
    @SerializedName("ring_local")
    private Boolean ringLocal;

    @Expose
    @SerializedName("forwarding_number")
    private String forwardingNumber;

    public CallForwardPreferencesModel() {
    }

    /**
     * Names differ across the two models: ring external number becomes enabled, external number
     * becomes forwarding_number, extended prompt becomes require_keypress, and ring mobile app
     * becomes ring_local.
     */
    public CallForwardPreferencesModel(CallForwardingPreferencesModel model) {
        enabled = model.isRingExternalNumber();
        forwardingNumber = model.getExternalNumber();
        requireKeypress = model.isExtendedPrompt();
        ringLocal = model.isRingMobileApp();
        keepCallerId = model.getKeepCallerId();
        mode = model.getMode();
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getForwardingNumber() {
        return forwardingNumber;
    }

    public void setForwardingNumber(String forwardingNumber) {
        this.forwardingNumber = forwardingNumber;
    }

    public Boolean getRingLocal() {
        return ringLocal;
    }

    public void setRingLocal(Boolean ringLocal) {
        this.ringLocal = ringLocal;
    }

    public Boolean getRequireKeypress() {
        return requireKeypress;
    }

    public void setRequireKeypress(Boolean requireKeypress) {
        this.requireKeypress = requireKeypress;
    }

    /**
     * keepCallerId and mode have getters but no setters, so only this constructor or Gson can fill
     * them.
     */
    public Boolean getKeepCallerId() {
        return keepCallerId;
    }

    public String getMode() {
        return mode;
    }
}
