/*
 * Two call-flow kinds, Extension and Voicemail, with no attached data.
 */
package com.dortevik.android.asl.callflows.v2.domain.models

enum class CallFlowType {
    Extension,
    Voicemail

}
