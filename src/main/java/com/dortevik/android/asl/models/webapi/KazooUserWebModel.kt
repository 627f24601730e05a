/*
 * Describes a user record as JSON, with Gson's SerializedName mapping snake_case keys such as
 * auth_token and caller_id_options onto camelCase properties. The outer model holds the user id,
 * an auth token and a Data body. Data nests smaller classes for caller ID, privacy, forwarding,
 * recording and enablements. Most fields are nullable with null defaults, so absent keys stay
 * null. A few Data properties and the caller ID classes are var, so callers can change them in
 * place after parsing.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

data class KazooUserWebModel(
    val data: Data?,
    val id: String? = null,
    @SerializedName("auth_token") val authToken: String? = null
) {

    data class Data(
        @SerializedName("first_name") val firstName: String? = null,
        @SerializedName("last_name") val lastName: String? = null,
        var email: String? = null,
        val username: String? = null,
        @SerializedName("presence_id") val presenceId: String? = null,
        @SerializedName("caller_id") var callerId: CallerId? = null,
        @SerializedName("caller_id_options") var callerIdOptions: CallerIdOptions? = null,
        @SerializedName("call_forward") val callForward: CallForward? = null,
        @SerializedName("call_recording") val callRecording: CallRecording? = null,
        val timezone: String? = null,
        @SerializedName("vm_to_email_enabled") val vmToEmailEnabled: Boolean? = null,
        @SerializedName("fax_to_email_enabled") val faxToEmailEnabled: Boolean? = null,
        @SerializedName("allow_user_mobile") val allowUserMobile: Boolean? = null,
        val enabled: Boolean? = null,
        val hotdesk: CallerId.Hotdesk? = null,
        @SerializedName("priv_level") val privLevel: String? = null,
        @SerializedName("require_password_update") val requirePasswordUpdate: Boolean? = null,
        val verified: Boolean? = null,
        val id: String? = null,
        var password: String? = null,
        @SerializedName("do_not_disturb") var doNotDisturb: DndModeWebModel? = null,
        @SerializedName("has_photo") var photo: Boolean? = null,
        @SerializedName("rev") val revision: String? = null,
        @SerializedName("enablements") var enablements: Enablements? = null
    ) {
        // Passes only when id, username and revision (the rev key) are all present and non-empty;
        // for example id "a", username "b" and revision "" gives false.
        val isValid: Boolean
            get() = !id.isNullOrEmpty() && username?.isNotEmpty() == true && revision?.isNotEmpty() == true
    }

    data class CallerId(
        var internal: Internal? = null,
        var external: External? = null
    ) {

        /**
         * Replaces external with a fresh External that holds only the given number, so any other
         * state on the previous object is dropped; passing null still leaves a non-null External
         * whose number is null.
         */
        fun setNumber(number: String?) {
            val ext = External()
            ext.number = number
            external = ext
        }

        data class Internal(
            val number: String? = null,
            val name: String? = null
        )

        data class External(
            var number: String? = null
        )

        /**
         * Kept nested under CallerId but read through Data.hotdesk, not through CallerId itself.
         */
        data class Hotdesk(
            val enabled: Boolean? = null,
            @SerializedName("keep_logged_in_elsewhere") val keepLoggedInElsewhere: Boolean? = null,
            @SerializedName("require_pin") val requirePin: Boolean? = null
        )
    }

    data class CallerIdOptions(
        @SerializedName("outbound_privacy") var outboundPrivacy: String? = null
    ) {

        fun setBlocked() {
            outboundPrivacy = CONST_FULL
        }

        fun setNonBlocked() {
            outboundPrivacy = CONST_NONE
        }

        /**
         * True only for the exact value that setBlocked writes; null, none or any other string
         * reads as not blocked.
         */
        val isBlocked: Boolean
            get() = CONST_FULL == outboundPrivacy

        companion object {
            private const val CONST_FULL = "full"
            private const val CONST_NONE = "none"
        }
    }

    data class CallForward(
        val enabled: Boolean? = null,
        @SerializedName("keep_caller_id") val keepCallerId: Boolean? = null,
        val substitute: Boolean? = null,
        @SerializedName("direct_calls_only") val directCallsOnly: Boolean? = null,
        val failover: Boolean? = null,
        @SerializedName("ignore_early_media") val ignoreEarlyMedia: Boolean? = null,
        @SerializedName("require_keypress") val requireKeypress: Boolean? = null,
        val number: String? = null
    )

    data class CallRecording(
        val inbound: CallRecordingNet? = null,
        val outbound: CallRecordingNet? = null
    )

    /**
     * Each recording direction splits into on-net and off-net switches, each an object wrapping a
     * single nullable enabled flag.
     */
    data class CallRecordingNet(
        val onnet: CallRecordingNetEnabled? = null,
        val offnet: CallRecordingNetEnabled? = null
    )

    data class CallRecordingNetEnabled(
        val enabled: Boolean? = null
    )

    /**
     * Unlike the other nested classes, these constructor parameters have no defaults, so code that
     * builds these by hand must pass every value, even if null.
     */
    data class Enablements(
        @SerializedName("mobile_app") val mobileApp: MobileApp?,
        @SerializedName("team_chat") val teamChat: TeamChat?
    )

    data class MobileApp(
        val enabled: Boolean?,
        @SerializedName("devices_limit") val devicesLimit: Int?
    )

    data class TeamChat(val enabled: Boolean?)
}
