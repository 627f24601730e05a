/*
 * Gson model of one page of the recordings response, holding the next page key and the raw
 * recording entries. Each RecordingModel derives the remote party's number and name from its call
 * fields. The direction picks the callee-side helpers for inbound calls and the caller-side
 * helpers for every other value. Each helper falls back through non-empty fields and ends with the
 * part of the from or to address before the first @.
 */
package com.dortevik.android.asl.recordings.records.data.datasource.kazoo

import com.google.gson.annotations.SerializedName

internal data class KazooRecordingsResponse(
    @SerializedName("page_size") val pageSize: Int,
    @SerializedName("start_key") val startKey: String,
    @SerializedName("next_start_key") val nextStartKey: String?,
    @SerializedName("data") val recordingModels: List<RecordingModel>
) {
    data class RecordingModel(
        @SerializedName("cdr_id") val cdrId: String?,
        @SerializedName("call_id") val callId: String?,
        @SerializedName("callee_id_name") val calleeIdName: String?,
        @SerializedName("callee_id_number") val calleeIdNumber: String?,
        @SerializedName("caller_id_number") val callerIdNumber: String?,
        @SerializedName("caller_id_name") val callerIdName: String?,
        @SerializedName("calling_from") val callingFrom: String?,
        @SerializedName("start") val start: Long = 0,
        @SerializedName("duration_ms") val duration: Long = 0,
        @SerializedName("direction") val direction: String,
        @SerializedName("from") val from: String,
        @SerializedName("to") val to: String,
        @SerializedName("name") val name: String?,
        @SerializedName("id") val id: String?,
        @SerializedName("media_type") val mediaType: String?,
        @SerializedName("content_type") val contentType: String?
    ) {
        /**
         * Any direction other than exactly "inbound", including "outbound", takes the caller-side
         * path.
         */
        val remoteNumber: String?
            get() = if (direction == INBOUND) toNumber(this) else fromNumber(this)

        val remoteName: String?
            get() = if (direction == INBOUND) toName(this) else fromName(this)

        companion object {
            const val INBOUND = "inbound"
            const val OUTBOUND = "outbound"

            // A call counts as a quick call when its call ID starts with "quickcall"; a null call
            // ID does not count.
            private fun isQuickCall(model: RecordingModel) = model.callId?.startsWith("quickcall") == true

            // Example: calleeIdNumber "" and to "1001@host" give "1001". For quick calls,
            // callingFrom is returned as it is, even when it is null.
            private fun toNumber(model: RecordingModel): String? = if(isQuickCall(model)) {
                model.callingFrom
            }  else {
                model.calleeIdNumber.takeUnless { it.isNullOrEmpty() }
                    ?: model.to.split("@").firstOrNull()
            }
            private fun fromNumber(model: RecordingModel): String? = model.callerIdNumber.takeUnless { it.isNullOrEmpty() }
                ?: model.callingFrom.takeUnless { it.isNullOrEmpty() }
                ?: model.from.split("@").firstOrNull()

            // Falls back to toNumber when the callee name is null or empty, so the name shown can
            // be a number.
            private fun toName(model: RecordingModel): String? = if(isQuickCall(model)) {
                model.callingFrom
            }  else {
                model.calleeIdName.takeUnless { it.isNullOrEmpty() } ?: toNumber(model)
            }

            private fun fromName(model: RecordingModel): String? = model.callerIdName.takeUnless { it.isNullOrEmpty() } ?: fromNumber(model)
        }
    }
}
