package com.dortevik.android.asl.models

import com.google.gson.annotations.SerializedName

/**
 * Request body carrying the push token, in the following format:
 * {
 *     "data": {
 *         "locale": "en",
 *         "os": "android",
 *         "token": "<push-token>"
 *     }
 * }
 *
 * Class designed to use in Gson.toJson()
 */
class PushTokenModel(
    val data: Data
) {
    /**
     * Gson writes app_name and dedicated_firebase for the annotated fields; other keys use
     * property names, with defaults included.
     */
    class Data(
        val locale: String,
        val overwrite: Boolean = false,
        val os: String,
        var production: Boolean = false,
        val token: String,
        @SerializedName("app_name")
        val appName: String,
        @SerializedName("dedicated_firebase")
        val isDedicatedFb: Boolean = true
    )
}
