package com.dortevik.android.asl.models.webapi

import com.dortevik.android.asl.accountprefs.impl.webapi.ExtensionModel
import com.google.gson.annotations.SerializedName

/**
 * Body of the extension preferences request and answer: { "data": { "extension": { basic,
 * voicemail, call_forward, advanced } } }. A new model holds an empty extension, so a request
 * carries only the sections that are set.
 */
class ExtensionPreferencesModel(
    @SerializedName("data")
    var data: Data = Data()
) {
    class Data(
        @SerializedName("extension")
        var extension: ExtensionModel = ExtensionModel()
    )
}
