/*
 * Holds the support-settings section of the environment config, mapping each JSON key named in the
 * annotations to a nullable Boolean through Gson.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, missing keys come out as null, which readers need to
 * handle apart from true or false.
 */
data class MMEnvironmentConfigSupportSettings(
    @SerializedName("TermsOfServiceLink")
    val termsOfServiceLink: Boolean? = null,
    @SerializedName("PrivacyPolicyLink")
    val privacyPolicyLink: Boolean? = null,
    @SerializedName("AboutLink")
    val aboutLink: Boolean? = null,
    @SerializedName("HelpLink")
    val helpLink: Boolean? = null,
    @SerializedName("ReportAProblemLink")
    val reportAProblemLink: Boolean? = null,
    @SerializedName("SupportEmail")
    val supportEmail: Boolean? = null,
)
