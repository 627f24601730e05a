/*
 * Carries the support section of a JSON configuration: link and email strings, each read by Gson
 * under its SerializedName key.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable Strings, so callers must handle null for any entry missing from the
 * JSON.
 */
data class MMConfigSupportSettings (
	@SerializedName("TermsOfServiceLink")
	val termsOfServiceLink: String? = null,
	@SerializedName("PrivacyPolicyLink")
	val privacyPolicyLink: String? = null,
	@SerializedName("AboutLink")
	val aboutLink: String? = null,
	@SerializedName("HelpLink")
	val helpLink: String? = null,
	@SerializedName("ReportAProblemLink")
	val reportAProblemLink: String? = null,
	@SerializedName("SupportEmail")
	val supportEmail: String? = null
)
