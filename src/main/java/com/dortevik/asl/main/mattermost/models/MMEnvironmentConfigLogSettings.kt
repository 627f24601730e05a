/*
 * Holds the log section of a Mattermost environment config as Gson reads it, with each field bound
 * to its PascalCase JSON key by @SerializedName.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A key missing from the JSON leaves its field at the null default.
 */
data class MMEnvironmentConfigLogSettings(
    @SerializedName("EnableConsole")
    val enableConsole: Boolean? = null,
    @SerializedName("ConsoleLevel")
    val consoleLevel: Boolean? = null,
    @SerializedName("EnableFile")
    val enableFile: Boolean? = null,
    @SerializedName("FileLevel")
    val fileLevel: Boolean? = null,
    @SerializedName("FileLocation")
    val fileLocation: Boolean? = null,
    @SerializedName("EnableWebhookDebugging")
    val enableWebhookDebugging: Boolean? = null,
    @SerializedName("EnableDiagnostics")
    val enableDiagnostics: Boolean? = null
)
