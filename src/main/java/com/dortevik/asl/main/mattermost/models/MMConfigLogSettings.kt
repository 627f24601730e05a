/*
 * Gson model of a logging settings JSON object; each PascalCase key such as "ConsoleLevel" maps to
 * its camelCase property.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * All defaults are null, so absent keys stay null, not false or empty.
 */
data class MMConfigLogSettings(
    @SerializedName("EnableConsole")
    val enableConsole: Boolean? = null,
    @SerializedName("ConsoleLevel")
    val consoleLevel: String? = null,
    @SerializedName("EnableFile")
    val enableFile: Boolean? = null,
    @SerializedName("FileLevel")
    val fileLevel: String? = null,
    @SerializedName("FileLocation")
    val fileLocation: String? = null,
    @SerializedName("EnableWebhookDebugging")
    val enableWebhookDebugging: Boolean? = null,
    @SerializedName("EnableDiagnostics")
    val enableDiagnostics: Boolean? = null,
)
