/*
 * Call-forwarding section of a user update, serialized by Gson with number and require_keypress
 * keys.
 */
package com.dortevik.android.asl.accountprefs.impl.webapi

import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel

internal data class UserCallForwardingModel(
    val enabled: Boolean,
    @SerializedName("number")
    val forwardingNumber: String = "",
    @SerializedName("require_keypress")
    val requireKeypress: Boolean
) {

    /**
     * Maps the app preferences: the ring-external flag becomes enabled, a null external number
     * becomes an empty string, and the extended prompt becomes requireKeypress.
     */
    constructor(callForwardingPreferencesModel: CallForwardingPreferencesModel) : this(
        enabled = callForwardingPreferencesModel.isRingExternalNumber,
        forwardingNumber = callForwardingPreferencesModel.externalNumber.orEmpty(),
        requireKeypress = callForwardingPreferencesModel.isExtendedPrompt
    )

}
