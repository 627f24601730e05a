/*
 * Pairs a screening on/off flag with which callers get screened.
 */
package com.dortevik.android.asl.callflows.v2.domain.models

data class CallScreening(val isEnabled: Boolean, val type: CallScreeningType) {
    enum class CallScreeningType { AllCalls, NotInDirectory, Anonymous }
}
