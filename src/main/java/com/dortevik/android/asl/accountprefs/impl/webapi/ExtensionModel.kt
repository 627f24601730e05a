package com.dortevik.android.asl.accountprefs.impl.webapi

import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.models.webapi.AdvancedModel
import com.dortevik.android.asl.models.webapi.BasicModel
import com.dortevik.android.asl.models.webapi.CallForwardPreferencesModel
import com.dortevik.android.asl.models.webapi.VoicemailPreferencesModel

/**
 * Gson holder for an extension's preference sections. Each section defaults to null, so a section
 * missing from the JSON stays null, and callForward is read from the call_forward key.
 */
data class ExtensionModel(
    var basic: BasicModel? = null,
    var voicemail: VoicemailPreferencesModel? = null,
    @SerializedName("call_forward")
    var callForward: CallForwardPreferencesModel? = null,
    var advanced: AdvancedModel? = null
)
