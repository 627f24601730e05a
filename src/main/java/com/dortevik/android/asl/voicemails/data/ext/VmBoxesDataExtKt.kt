/*
 * Turns voicemail box API responses, stored box rows and transcriptions into domain models. The V2
 * path drops incomplete boxes and fills other gaps with empty strings, zero or PERSONAL; the older
 * box model path copies fields directly.
 */
@file:JvmName("VmBoxesDataExtKt")

package com.dortevik.android.asl.voicemails.data.ext

import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailBoxesModelV2
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailsBoxModel
import com.dortevik.android.asl.voicemails.data.api.models.Transcription
import com.dortevik.android.asl.voicemails.data.storage.boxes.VmBoxesDbModel
import com.dortevik.android.asl.voicemails.domain.models.VmBoxType
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailTranscriptionDomainModel

// Boxes without an id or owner are skipped.
fun KazooVoicemailBoxesModelV2.toDomainModel(): List<VmBoxesDomainModel> =
    data.mapNotNull { it.toDomainModel() }

private fun KazooVoicemailBoxesModelV2.VoicemailBox.toDomainModel(): VmBoxesDomainModel? {
    // isNullOrEmpty also rejects "", so a box with id "" is dropped; in the else branch smart
    // casts let id and ownerId pass as non-null Strings.
    return if (id.isNullOrEmpty() || ownerId.isNullOrEmpty()) {
        null
    } else {
        // Example: shared_vmbox null or false gives PERSONAL, only true gives SHARED; missing
        // messages gives new = 0.
        VmBoxesDomainModel(
            vmBoxId = id,
            vmBoxNumber = mailbox ?: "",
            new = messages?.new ?: 0,
            boxName = name ?: "",
            boxType = if (isShared == true) VmBoxType.SHARED else VmBoxType.PERSONAL,
            ownerId = ownerId
        )
    }
}

fun KazooVoicemailsBoxModel.toDomainModel(): List<VmBoxesDomainModel> = data.map { it.toDomainModel() }

/**
 * new comes from folders.new when folders is present, else 0; every box here is marked PERSONAL.
 */
fun KazooVoicemailsBoxModel.Data.toDomainModel() = VmBoxesDomainModel(
    vmBoxId = id,
    vmBoxNumber = mailbox,
    new = if (folders != null) folders.new else 0,
    boxName = name,
    boxType = VmBoxType.PERSONAL,
    ownerId = owner_id
)

/**
 * Five positional arguments, so their order must match the VmBoxesDomainModel constructor; ownerId
 * is not passed.
 */
fun List<VmBoxesDbModel>.toDomainModels(): List<VmBoxesDomainModel> =
    this.map { model ->
        VmBoxesDomainModel(model.vmboxId, model.vmBoxNumber, model.new, model.name, model.boxType)
    }

fun Transcription.toDomainModel(): VoicemailTranscriptionDomainModel =
    VoicemailTranscriptionDomainModel(
        text = text,
        isSuccessful = isSuccessful()
    )
