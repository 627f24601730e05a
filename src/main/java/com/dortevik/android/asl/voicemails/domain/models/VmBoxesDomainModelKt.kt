/*
 * Groups boxes as PERSONAL, then SHARED, then UNKNOWN, and sorts each group by boxName. For
 * example, shared "A", personal "Z" and personal "B" come out as B, Z, A.
 */
@file:JvmName("VmBoxesDomainModelKt")

package com.dortevik.android.asl.voicemails.domain.models

fun List<VmBoxesDomainModel>.sortByType() : List<VmBoxesDomainModel> {
    val types = arrayOf(VmBoxType.PERSONAL, VmBoxType.SHARED, VmBoxType.UNKNOWN)
    val sortedBoxesList: MutableList<VmBoxesDomainModel> = mutableListOf()

    // Makes one full filter pass over the list per type, so three passes in all.
    for (type in types) {
        val listByType = filter { it.boxType == type }
        sortedBoxesList.addAll(listByType.sortedBy { it.boxName })
    }
    return sortedBoxesList
}
