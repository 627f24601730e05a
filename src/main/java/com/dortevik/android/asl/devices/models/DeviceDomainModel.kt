/*
 * Immutable device record holding its owner, an optional name, its platform type and last login
 * time.
 */
package com.dortevik.android.asl.devices.models

data class DeviceDomainModel(
    val id: String,
    val userId: String,
    val name: String?,
    val type: DeviceType,
    val lastLoginDate: Long
)
