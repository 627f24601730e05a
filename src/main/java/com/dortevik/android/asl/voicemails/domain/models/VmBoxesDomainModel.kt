/*
 * Box record. new is a var in the constructor, so changing it in place also changes equals and
 * hashCode.
 */
package com.dortevik.android.asl.voicemails.domain.models

data class VmBoxesDomainModel(
    val vmBoxId: String,
    val vmBoxNumber: String,
    var new: Int,
    val boxName: String,
    val boxType: VmBoxType,
    val ownerId: String? = null
)
