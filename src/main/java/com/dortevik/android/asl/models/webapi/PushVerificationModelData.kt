/*
 * Push verification request body that wraps a Payload. The type field defaults to "test_push"
 * unless the caller overrides it.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

class PushVerificationModelData(
    val locale: String,
    @SerializedName("app_name")
    val appName: String,
    val os: String,
    val payload: Payload,
    val name: String,
    val type: String = "test_push"
)
