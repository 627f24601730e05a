/*
 * Converts the API response into domain models, one per slot, using each slot's map key as its
 * name.
 */
@file:JvmName("CallParkDomainModelKt")

package com.dortevik.android.asl.callpark.domain.model

import com.dortevik.android.asl.callpark.data.api.model.CallParkResponse

fun CallParkResponse.toDomainModel(): List<CallParkDomainModel> =
    slotsList.map { it.value.toModel(it.key) }

/**
 * The timestamp becomes duration, and the cid fields become the parked-by name and number.
 */
fun CallParkResponse.Slot.toModel(name: String): CallParkDomainModel {
    return CallParkDomainModel(
        name,
        callId,
        parkedNumber,
        timestamp,
        cidName,
        cidNumber
    )
}
