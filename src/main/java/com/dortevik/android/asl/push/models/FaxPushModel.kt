/*
 * Builds a fax push model from its data map. Missing string keys become empty, and pages becomes 0
 * when it is absent or not an integer.
 */
package com.dortevik.android.asl.push.models

class FaxPushModel(val id: String,
                   val toNumber: String,
                   val pages: Int,
                   val remoteNumber: String) : BasePushMessageModel() {
    override var timestamp: Long = 0

    companion object {

        fun from(pushData: Map<String, String>): FaxPushModel {
            val id = pushData["fax_id"] ?: ""
            val toNumber = pushData["local_number"] ?: ""
            // For example, "3" gives 3, while "3a" or a missing key gives 0.
            val pages = pushData["pages"]?.toIntOrNull() ?: 0
            val remoteNumber = pushData["remote_number"] ?: ""
            return FaxPushModel(id, toNumber, pages, remoteNumber)
        }
    }
}
