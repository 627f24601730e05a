package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A server job and its current state.
 *
 * @property id Unique identifier
 * @property type Job type
 * @property createAt Timestamp at which job was created
 * @property startAt Timestamp at which job transaction started
 * @property lastActivityAt Timestamp at which job status was updated
 * @property status Job status
 * @property progress Completion progress of the job
 * @property data Additional metadata about the job
 */
data class MMJob(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("create_at")
    val createAt: Long? = null,

    @SerializedName("start_at")
    val startAt: Long? = null,

    @SerializedName("last_activity_at")
    val lastActivityAt: Long? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("progress")
    val progress: Long? = null,

    @SerializedName("data")
    val data: Any? = null,

    )
