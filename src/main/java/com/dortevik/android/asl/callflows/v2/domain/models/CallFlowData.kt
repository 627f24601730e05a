package com.dortevik.android.asl.callflows.v2.domain.models

/**
 * Shared by both CallFlowDetailsDomainModel subtypes; setters replace it through copy.
 */
data class CallFlowData(
    val callFlowId: String,
    val forwardType: ForwardType,
    val ringsTimeout: Int,
    val callScreening: CallScreening,
    // Null when no text is sent for missed calls.
    val sendText: SendTextModule? = null
)
