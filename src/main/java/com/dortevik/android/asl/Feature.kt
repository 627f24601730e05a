package com.dortevik.android.asl

import com.dortevik.android.asl.feature.SupportedFeature

enum class Feature(private val label: String, private var enabled: Boolean) : SupportedFeature {
    NEW_CALL_SCREEN_UI("New UI for call screen", true),
    LOGIN_V2("Refactoring of domain logic for login flow", false),
    VM_TRANSCRIPTION("Voicemail transcription feature and new UI for voicemail details screen", true),
    FAXES("Faxes  screen feature", true),
    RECENT_V2("New recent screen", true),
    CALL_RECORDING("Call reecording feature", true),
    CALL_RECORDING_DATA_FILTER("Call reecording feature", false);

    override fun getLabel(): String  = label

    override fun isEnabled(): Boolean = enabled

    fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }
}
