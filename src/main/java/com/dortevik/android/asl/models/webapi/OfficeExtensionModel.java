/*
 * Groups four preference sections of an office extension: call forwarding, voicemail, basic and
 * advanced. Only callForward names its JSON key, "call_forward". The other three use their field
 * names as keys under Gson's default naming. A section missing from the JSON stays null, so
 * callers must check each getter.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfficeExtensionModel {

    @Expose
    @SerializedName("call_forward")
    private CallForwardPreferencesModel callForward;
    @Expose
    private VoicemailPreferencesModel voicemail;
    @Expose
    private BasicModel basic;
    @Expose
    private AdvancedModel advanced;

    public BasicModel getBasic() {
        return basic;
    }

    public void setBasic(BasicModel basic) {
        this.basic = basic;
    }

    public VoicemailPreferencesModel getVoicemail() {
        return voicemail;
    }

    public void setVoicemail(VoicemailPreferencesModel voicemail) {
        this.voicemail = voicemail;
    }

    public CallForwardPreferencesModel getCallForward() {
        return callForward;
    }

    public void setCallForward(CallForwardPreferencesModel callForward) {
        this.callForward = callForward;
    }

    public AdvancedModel getAdvanced() {
        return advanced;
    }

    public void setAdvanced(AdvancedModel advanced) {
        this.advanced = advanced;
    }

}
