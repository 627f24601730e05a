package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/** Autocomplete suggestion. */
data class MMAutocompleteSuggestion(
    @SerializedName("Complete") val complete: String? = null,
    @SerializedName("Suggestion") val suggestion: String? = null,
    @SerializedName("Hint") val hint: String? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("IconData") val iconData: String? = null
)
