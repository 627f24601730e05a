/*
 * Adds up each box's new count, and returns zero for an empty list.
 */
package com.dortevik.android.asl.voicemails.domain

import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel

fun List<VmBoxesDomainModel>.getTotalUnreadCount(): Int{
    var total = 0
    for (box in this){
        total += box.new
    }
    return total
}
