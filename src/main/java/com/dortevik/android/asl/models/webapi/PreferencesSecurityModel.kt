/*
 * Gson-mapped model of a user's preferences and security payload: an outer wrapper carrying an id
 * and auth token around a Data record of profile fields, caller ID, call forwarding, call
 * recording and account flags. Each nested class mirrors one JSON object, and @SerializedName maps
 * its snake_case keys onto camelCase properties. Only a few properties are var (email, password,
 * callerIdOptions and the caller ID parts), so those are the ones callers can change in place on a
 * parsed instance.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

data class PreferencesSecurityModel(
    val data: Data?,
    val id: String? = null,
    @SerializedName("auth_token")
    val authToken: String? = null
) {

    /**
     * vmToEmailEnabled and faxToEmailEnabled default to false, while every other property defaults
     * to null. Code that builds Data directly therefore gets false for those two flags, not null.
     */
    data class Data(
        @SerializedName("first_name")
        val firstName: String? = null,

        @SerializedName("last_name")
        val lastName: String? = null,
        var email: String? = null,
        val username: String? = null,
        @SerializedName("caller_id")
        val callerId: CallerId? = null,

        @SerializedName("caller_id_options")
        var callerIdOptions: CallerIdOptions? = null,

        @SerializedName("call_forward")
        val callForward: CallForward? = null,
        @SerializedName("call_recording")
        val callRecording: CallRecording? = null,
        val timezone: String? = null,
        @SerializedName("vm_to_email_enabled")
        val vmToEmailEnabled: Boolean? = false,

        @SerializedName("fax_to_email_enabled")
        val faxToEmailEnabled: Boolean? = false,
        @SerializedName("allow_user_mobile")
        val allowUserMobile: Boolean? = null,
        val enabled: Boolean? = null,

        val hotdesk: CallerId.Hotdesk? = null,

        @SerializedName("priv_level")
        val privLevel: String? = null,

        @SerializedName("require_password_update")
        val requirePasswordUpdate: Boolean? = null,
        val verified: Boolean? = null,
        val id: String? = null,
        var password: String? = null
    )

    data class CallForward(
        val enabled: Boolean? = null,

        @SerializedName("keep_caller_id")
        val keepCallerId: Boolean? = null,
        val substitute: Boolean? = null,

        @SerializedName("direct_calls_only")
        val directCallsOnly: Boolean? = null,
        val failover: Boolean? = null,

        @SerializedName("ignore_early_media")
        val ignoreEarlyMedia: Boolean? = null,

        @SerializedName("require_keypress")
        val requireKeypress: Boolean? = null,
        val number: String? = null
    )

    data class CallRecording(
        val inbound: CallRecordingNet? = null,
        val outbound: CallRecordingNet? = null
    )

    /**
     * Recording flags nest two levels deep, by direction and then by network. For example,
     * callRecording.inbound.offnet.enabled is the switch for inbound off-net calls.
     */
    data class CallRecordingNet(
        val onnet: CallRecordingNetEnabled? = null,
        val offnet: CallRecordingNetEnabled? = null
    )

    data class CallRecordingNetEnabled(
        val enabled: Boolean? = null
    )

    data class CallerIdOptions(
        @SerializedName("outbound_privacy")
        var outboundPrivacy: String? = null
    ) {

        // Blocking is stored only as the outboundPrivacy string, with "full" meaning blocked and
        // "none" meaning not blocked.
        fun setBlocked() {
            outboundPrivacy = CONST_FULL
        }

        fun setNonBlocked() {
            outboundPrivacy = CONST_NONE
        }

        // Returns true only for "full". A null, "none" or any other value all read as not blocked.
        fun isBlocked(): Boolean {
            return CONST_FULL == outboundPrivacy
        }

        companion object {
            private const val CONST_FULL = "full"
            private const val CONST_NONE = "none"
        }
    }

    data class CallerId(
        var internal: Internal? = null,
        var external: External? = null
    ) {

        /**
         * Swaps in a new External object rather than editing the existing one, and leaves internal
         * untouched. A null number still yields a non-null External whose number is null.
         */
        fun setNumber(number: String?) {
            external = External(number)
        }

        data class External(
            var number: String? = null
        )

        /**
         * Declared inside CallerId, but Data.hotdesk is the property that holds it.
         */
        data class Hotdesk(
            val enabled: Boolean? = null,
            @SerializedName("keep_logged_in_elsewhere")
            val keepLoggedInElsewhere: Boolean? = null,

            @SerializedName("require_pin")
            val requirePin: Boolean? = null
        )

        data class Internal(
            val number: String? = null,
            val name: String? = null
        )
    }
}
