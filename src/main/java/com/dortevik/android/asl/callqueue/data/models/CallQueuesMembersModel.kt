/*
 * Parses member groups and finds each queue whose member list contains a given user id.
 */
package com.dortevik.android.asl.callqueue.data.models

import com.google.gson.annotations.SerializedName

data class CallQueuesMembersModel(
    @SerializedName("data")
    val data: List<MemberData>,
) {
    /**
     * Keeps list order and duplicate ids, and returns an empty list when nothing matches.
     */
    fun findQueueIdsByUserId(userId: String) =
        data.filter { userId in it.members }.map { it.qubicleQueueId }

    data class MemberData(
        val members: List<String>,
        @SerializedName("qubicle_queue_id")
        val qubicleQueueId: String,
    )
}
