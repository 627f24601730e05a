/*
 * Models the call flow details payload as nested Kotlin classes, with Gson's SerializedName
 * mapping snake_case JSON keys onto camelCase fields. The response holds one Flow. That Flow
 * carries the main FlowData node, optional child nodes, a ForwardData node and an optional
 * SendTextData node. Companion constants hold the JSON key names and module values. FlowData
 * converts call screening between the API string and the CallScreening type in both directions,
 * while Flow and ForwardData classify themselves by comparing their module string.
 */
package com.dortevik.android.asl.callflows.v2.data.api.models

import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.callflows.v2.domain.models.CallScreening

data class CallFlowDetailsResponse(
    val flow: Flow,
    val id: String? = null,
    val name: String? = null,
    val numbers: List<String>? = null,
    val oomaRingType: String? = null,
    val ownerId: String? = null,
    val throttleEnabled: Boolean? = null,
    val type: String? = null,
    // Not set by CallFlowDetailsParser when a call flow is saved.
    val decodedOutboundNumber: String? = null,
    val voicemail: Boolean? = null,
    val voicemailWorkFlow: String? = null
) {
    /**
     * JSON key names for the call flow payload; OOMA_HYBRID_RING_TYPE is a value for the ring type
     * key rather than a key itself.
     */
    companion object {
        const val ID = "id"
        const val NAME = "name"
        const val NUMBERS = "numbers"
        const val OWNER_ID = "owner_id"
        const val THROTTLE_ENABLED = "throttle_enabled"
        const val TYPE = "type"
        const val OOMA_RING_TYPE = "ooma_ring_type"
        const val OOMA_HYBRID_RING_TYPE = "hybrid"

        const val FLOW = "flow"
        const val CHILDREN = "children"
        const val DATA = "data"
        const val MODULE = "module"
        const val UNDERSCORE = "_"
    }

    data class Flow(
        val childrenList: List<ChildrenData>? = null,
        val data: FlowData,
        val module: String? = null,
        val forwardData: ForwardData,
        // The send-text node that sits in the chain just before the forward node; null when the
        // call flow sends no text.
        val sendText: SendTextData? = null
    ) {
        companion object {
            const val RING_GROUP = "ring_group"
            const val USER = "user"
        }

        /**
         * Both checks use exact, case-sensitive string equality, so a null or unrecognised module
         * makes each of them false.
         */
        fun isUserModule() = module == USER
        fun isRingGroupModule() = module == RING_GROUP
    }

    data class FlowData(
        @SerializedName("call_screening")
        val isCallScreeningEnabled: Boolean? = null,
        @SerializedName("call_screening_type_of_call")
        val callScreeningType: String? = null,
        val endpoints: List<Endpoint>? = null,
        @SerializedName("ignore_forward")
        val ignoreForward: Boolean? = null,
        val id: String? = null,
        val name: String? = null,
        val repeats: Int? = null,
        val strategy: String? = null,
        val timeout: Int? = null,
    ) {
        companion object {
            const val ALL_CALLS = "all_calls"
            const val NOT_IN_DIRECTORY = "not_in_directory"
            const val ANONYMOUS_ONLY = "anonymous_only"

            /**
             * Inverse of getCallScreeningTypeEnum: NotInDirectory becomes "not_in_directory", and
             * a null type stays null so no screening type is written.
             */
            fun getCallScreeningFrom(type: CallScreening.CallScreeningType?): String? = when (type) {
                CallScreening.CallScreeningType.AllCalls -> ALL_CALLS
                CallScreening.CallScreeningType.NotInDirectory -> NOT_IN_DIRECTORY
                CallScreening.CallScreeningType.Anonymous -> ANONYMOUS_ONLY
                null -> null
            }
        }

        /**
         * Any string outside the three constants, including null or a different case, yields null
         * rather than failing; for example "all_calls" gives AllCalls but "ALL_CALLS" gives null.
         */
        fun getCallScreeningTypeEnum() = when(callScreeningType) {
            ALL_CALLS -> CallScreening.CallScreeningType.AllCalls
            NOT_IN_DIRECTORY -> CallScreening.CallScreeningType.NotInDirectory
            ANONYMOUS_ONLY -> CallScreening.CallScreeningType.Anonymous
            else -> null
        }
    }

    /**
     * Child nodes repeat FlowData's routing fields without screening or ids, and name is typed Any
     * so it accepts whatever JSON value arrives. Unlike its siblings this is a plain class, so
     * instances compare by identity.
     */
    class ChildrenData(
        val endpoints: List<Endpoint>? = null,
        @SerializedName("ignore_forward")
        val ignoreForward: Boolean? = null,
        val name: Any? = null,
        val repeats: Int? = null,
        val strategy: String? = null,
        val timeout: Int? = null,
    )

    data class ForwardData(
        val action: String? = null,
        @SerializedName("callerid_match_login")
        val callerIdMatchLogin: Boolean? = null,
        val id: String? = null,
        @SerializedName("interdigit_timeout")
        val interDigitTimeout: Int? = null,
        @SerializedName("max_message_length")
        val maxMessageLength: Int? = null,
        @SerializedName("single_mailbox_login")
        val singleMailboxLogin: Boolean? = null,
        val code: Int? = null,
        val module: String? = null,
    ) {
        companion object {
            const val BUSY_TONE_CODE = 486
            const val VOICEMAIL = "voicemail"
            const val CALL_FLOW = "callflow"

            const val RESPONSE = "response"

        }

        /**
         * At most one of these three checks is true for a given module; all are false when module
         * is null or holds any other value.
         */
        fun isVoicemailForwardType() = module == VOICEMAIL
        fun isAnotherExtensionForwardType() = module == CALL_FLOW
        fun isBusyToneForwardType() = module == RESPONSE
    }

    /**
     * Data of the send-text node: the text sent from a message box to a caller whose call was
     * missed.
     */
    data class SendTextData(
        @SerializedName("silent")
        val isSilent: Boolean? = null,
        @SerializedName("box_id")
        val messageBoxId: String? = null,
        val text: String? = null,
        @SerializedName("success_media_id")
        val successMediaId: String? = null,
        @SerializedName("failure_media_id")
        val failureMediaId: String? = null,
    ) {
        companion object {
            /**
             * Module value that marks a send-text node within the flow chain.
             */
            const val MODULE = "send_text"
        }
    }

    /**
     * A plain class, so equality is by identity. endpointType, id and timeout are non-null, while
     * delay falls back to 0 only when omitted in a Kotlin constructor call.
     */
    class Endpoint(
        val delay: Int = 0,
        @SerializedName("endpoint_type")
        val endpointType: String,
        val id: String,
        val timeout: Int
    ) {
        companion object {
            const val ENDPOINT_TYPE_DEVICE = "device"
        }
    }
}
