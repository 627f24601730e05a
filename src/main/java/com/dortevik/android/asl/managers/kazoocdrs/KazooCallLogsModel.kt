/*
 * Gson shape of a call records page and its entries, plus the rules that derive the remote party
 * and the missed state. remoteNumber and remoteName use direction to pick which side of the call
 * to read, then walk a chain of fallback fields. isMissed combines direction with the hangup cause
 * and billed seconds.
 */
package com.dortevik.android.asl.managers.kazoocdrs

import com.google.gson.annotations.SerializedName

/**
 * nextStartKey is the key to send for the following page.
 */
internal class KazooCallLogsModel(
    @SerializedName("next_start_key")
    val nextStartKey: String? = null,
    val data: List<CallLogModel> = emptyList()
) {
    internal class CallLogModel(
        @SerializedName("id")
        val callLogId: String?,

        @SerializedName("call_id")
        val callId: String?,

        @SerializedName("callee_id_name")
        val calleeIdName: String?,

        @SerializedName("callee_id_number")
        val calleeIdNumber: String?,

        @SerializedName("caller_id_number")
        val callerIdNumber: String?,

        @SerializedName("caller_id_name")
        val callerIdName: String?,

        @SerializedName("calling_from")
        val callingFrom: String?,

        @SerializedName("dialed_number")
        val dialedNumber: String?,

        @SerializedName("billing_seconds")
        val duration: Int = 0,

        @SerializedName("direction")
        val direction: String,

        // Format: "<number>@<host>"
        @SerializedName("from")
        val from: String,

        // Format: "<number>@<host>"
        @SerializedName("to")
        val to: String,

        @SerializedName("inception_direction")
        val inceptionDirection: String,

        @SerializedName("datetime")
        val startTime: String?,

        @SerializedName("hangup_cause")
        val hangupCause: String?,

        val disposition: String?,

        @SerializedName("media_recordings")
        val mediaRecordings: List<String>? = emptyList(),
    ) {
        /**
         * For an inbound record the remote party is read from the to-side fields, otherwise from
         * the from-side fields.
         */
        val remoteNumber: String?
            get() = if (direction == INBOUND) toNumber() else fromNumber()

        val remoteName: String?
            get() = if (direction == INBOUND) toName() else fromName()

        companion object {
            const val INBOUND = "inbound"
            const val OUTBOUND = "outbound"

            // Hangup causes that mark a non-inbound call as missed regardless of duration.
            private val causesForMissingState = setOf(
                "NO_ANSWER",
                "NO_USER_RESPONSE",
                "ORIGINATOR_CANCEL",
                "RECOVERY_ON_TIMER_EXPIRE",
                "USER_BUSY",
                "NUMBER_CHANGED",
            )

            // Example: direction "outbound", hangupCause "NORMAL_CLEARING", duration 0 gives true;
            // the same with duration 12 gives false; any inbound record gives false.
            val CallLogModel.isMissed: Boolean
                get() = direction != INBOUND && (causesForMissingState.contains(hangupCause) || hangupCause == "NORMAL_CLEARING" && duration == 0)

            private val CallLogModel.isQuickCall
                get() = callId?.startsWith("quickcall") == true

            // Quick calls report callingFrom; otherwise the first non-empty of callee number and
            // dialed number, else the user part of to, e.g. "1001@host" gives "1001".
            private fun CallLogModel.toNumber(): String? {
                return if (isQuickCall) {
                    callingFrom
                } else if (!calleeIdNumber.isNullOrEmpty()) {
                    calleeIdNumber
                } else if (!dialedNumber.isNullOrEmpty()) {
                    dialedNumber
                } else {
                    // With no '@' the whole to value is returned.
                    to.split("@").let { if (it.isNotEmpty()) it[0] else null}
                }
            }

            // Caller number, then callingFrom, then the part of from before the first '@'.
            private fun CallLogModel.fromNumber(): String? {
                return if (!callerIdNumber.isNullOrEmpty()) {
                    callerIdNumber
                } else if (!callingFrom.isNullOrEmpty()){
                    callingFrom
                } else {
                    from.split("@").let { if (it.isNotEmpty()) it[0] else null}
                }
            }

            // Quick calls show callingFrom as the name too; otherwise the callee name, else the
            // number chosen by toNumber.
            private fun CallLogModel.toName(): String? {
                return if (isQuickCall) {
                    callingFrom
                } else if(!calleeIdName.isNullOrEmpty()) {
                    calleeIdName
                } else {
                    toNumber()
                }
            }

            // Caller name, else the number chosen by fromNumber.
            private fun CallLogModel.fromName(): String? {
                return if (!callerIdName.isNullOrEmpty()) {
                    callerIdName
                } else {
                    fromNumber()
                }
            }
        }
    }
}
