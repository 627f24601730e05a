/*
 * Gson shape of a voicemail box list: each box under data has nullable fields, with snake_case
 * keys mapped by SerializedName.
 */
package com.dortevik.android.asl.voicemails.data.api.models

import com.google.gson.annotations.SerializedName

class KazooVoicemailBoxesModelV2(
    @field:SerializedName("data") val data: List<VoicemailBox>
) {
    class VoicemailBox(
        val id: String?,
        val name: String?,
        val mailbox: String?,
        @field:SerializedName("owner_id") val ownerId: String?,
        val messages: Messages?,
        @field:SerializedName("shared_vmbox") val isShared: Boolean?,
        val transcribe: Boolean?,
        val pin: String?
    )

    /**
     * Saved and new message counts; either may be null.
     */
    class Messages(val saved: Int?, val new: Int?)
}
