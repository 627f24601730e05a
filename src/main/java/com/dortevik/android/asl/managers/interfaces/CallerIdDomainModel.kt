/*
 * Value pair of caller-id name and number, either of which may be null.
 */
package com.dortevik.android.asl.managers.interfaces

data class CallerIdDomainModel(
    val name: String?,
    val number: String?
)
