/*
 * Maps voicemail message API records, singly or as a list, into domain models tagged with the
 * caller-supplied mailbox id.
 */
@file:JvmName("VoicemailsDataExtKt")

package com.dortevik.android.asl.voicemails.data.ext

import com.dortevik.android.asl.utils.KazooUtils
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailMessagesModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailFolder

fun List<KazooVoicemailMessagesModel.Data>.toDomainModels(vmBoxId: String):List<VoicemailDomainModel> =
    this.map { it.toDomainModel(vmBoxId) }

/**
 * folder falls back to NEW when VoicemailFolder.from returns null; length becomes a string
 * duration, KazooUtils turns the Gregorian timestamp into Unix time, and contact starts null.
 */
fun KazooVoicemailMessagesModel.Data.toDomainModel(vmBoxId: String) = VoicemailDomainModel(
    voicemailId = mediaId,
    remoteName = callerIdName,
    duration = length.toString(),
    folder = VoicemailFolder.from(folder) ?: VoicemailFolder.NEW,
    remoteNumber = callerIdNumber,
    date = KazooUtils.gregorianTimestampToUnix(timestamp),
    vmBoxId = vmBoxId,
    isTranscribed = isTranscribed,
    contact = null
)
