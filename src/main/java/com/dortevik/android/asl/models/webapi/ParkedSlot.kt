/*
 * One parking slot, with its number and optional details of a parked call.
 */
package com.dortevik.android.asl.models.webapi

data class ParkedSlot(
    val slotNumber: Int,
    val attended: Boolean?,
    val callId: String?,
    val cidName: String?,
    val cidNumber: String?,
    val slotCallId: String?,
    val parkedNumber: String?
)
