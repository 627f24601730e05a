/*
 * Converts a parsed callflow into the domain model, copying its four fields unchanged.
 */
@file:JvmName("CallflowDomainModelKt")

package com.dortevik.android.asl.callflows.dto

fun CallflowsResponse.Callflow.toCallflowsDomainModel(): CallflowDomainModel {
    return CallflowDomainModel(this.id, this.ownerId, this.modules, this.numbers)
}
