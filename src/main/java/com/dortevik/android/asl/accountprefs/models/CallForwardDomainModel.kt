/*
 * Describes one call-forwarding setting: whether it is on, the key-press and caller-ID options,
 * where calls go, and the mode. The destination is a sealed CallForwardType, so isValid and number
 * use exhaustive when expressions, and any new subtype must be handled in both.
 */
package com.dortevik.android.asl.accountprefs.models

data class CallForwardDomainModel(
    val isEnabled: Boolean,
    var requireKeyPress: Boolean,
    var keepCallerId: Boolean,
    val callForwardType: CallForwardType,
    val mode: CallForwardMode
) {

    /**
     * Valid when the destination's number is non-empty; MyVoicemail has no number and is always
     * valid. Example: ForwardingNumber("") gives false, AnotherExtension("101") gives true.
     */
    fun isValid(): Boolean {
        return when (callForwardType) {
            is CallForwardType.AnotherVoicemail -> {
                callForwardType.number.length > 0
            }
            is CallForwardType.AnotherExtension -> {
                callForwardType.number.length > 0
            }
            is CallForwardType.ForwardingNumber -> {
                callForwardType.number.length > 0
            }
            CallForwardType.MyVoicemail -> true
        }
    }

    /**
     * Null only for MyVoicemail; a non-null result may still be empty, because this getter does
     * not apply isValid.
     */
    val number: String?
        get() {
            return when (callForwardType) {
                is CallForwardType.AnotherVoicemail -> callForwardType.number
                is CallForwardType.AnotherExtension -> callForwardType.number
                is CallForwardType.ForwardingNumber -> callForwardType.number
                CallForwardType.MyVoicemail -> null
            }
        }

    /**
     * True only for OFFLINE_MODE_ENABLED; ALWAYS_ENABLED gives false.
     */
    fun isOfflineModeEnabled(): Boolean {
        return mode == CallForwardMode.OFFLINE_MODE_ENABLED
    }

    enum class CallForwardMode {
        OFFLINE_MODE_DISABLED,
        ALWAYS_ENABLED,
        OFFLINE_MODE_ENABLED,
    }

    sealed class CallForwardType {
        object MyVoicemail : CallForwardType()
        data class AnotherVoicemail(val number: String) : CallForwardType()
        /**
         * Unlike the sibling types, number is a var here, so it can change after construction;
         * isValid and number read its current value.
         */
        data class ForwardingNumber(var number: String) : CallForwardType()
        data class AnotherExtension(val number: String) : CallForwardType()
    }
}
