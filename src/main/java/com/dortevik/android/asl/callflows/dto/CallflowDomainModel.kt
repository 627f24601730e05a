/*
 * App-side copy of a callflow's id, optional owner, modules and numbers.
 */
package com.dortevik.android.asl.callflows.dto

data class CallflowDomainModel(
    val id: String,
    val ownerId: String?,
    val modules: List<String>,
    val numbers: List<String>
)
