/*
 * Holds the account settings response parsed by Gson, whose data block carries the flags that
 * decide which mobile features are on.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

class AccountSettingsModel(
    @SerializedName("data")
    val data: OomaMobileFeatures = OomaMobileFeatures()
) : ErrorModel() {

    /**
     * Every parameter has a default, so unset flags read false except cellular, which defaults to
     * true; fax stays nullable so callers can tell unset from false.
     */
    class OomaMobileFeatures(
        @SerializedName("mobile_enabled")
        val mobileEnabled: Boolean = false,
        @SerializedName("sms_enabled")
        val smsEnabled: Boolean = false,
        @SerializedName("call_recording_enabled")
        val callRecordingEnabled: Boolean = false,
        @SerializedName("fax_enabled")
        val faxEnabled: Boolean? = null,
        @SerializedName("cellular_enabled")
        val cellularEnabled: Boolean = true,
        @SerializedName("call_screening_enabled")
        val callScreeningEnabled: Boolean = false,
        @SerializedName("ring_specific_order_enabled")
        val ringSpecificOrderEnabled: Boolean = false
    )
}
