/*
 * Open base model for a call flow, sorted by comparing its raw type string with the companion
 * constants. A "user" type counts as both voicemail and extension. Any unlisted string, including
 * one with different letter case, is neither.
 */
package com.dortevik.android.asl.callflows.v2.domain.models

open class CallFlowDomainModel(
    val id: String,
    val ownerId: String?,
    val modules: List<String>,
    val numbers: List<String>,
    val name: String,
    val type: String
) {

    val isVoicemailType: Boolean
        get() = (type == USER || type == SHARED_VOICEMAIL_BOX)

    val isExtensionType: Boolean
        get() = (type == USER || type == SHARED_EXTERNAL_LINE || type == TEMPORAL_ROUTE || type == CALL_QUEUE || type == RING_GROUP)

    companion object {
        const val USER = "user"
        const val SHARED_VOICEMAIL_BOX = "shared_voicemail_box"
        const val SHARED_EXTERNAL_LINE = "shared_external_line"
        const val TEMPORAL_ROUTE = "temporal_route"
        const val CALL_QUEUE = "call_queue"
        const val RING_GROUP = "ring_group"
    }
}
