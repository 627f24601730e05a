/*
 * Holds one device's id, owner, optional name, type and last-login timestamp.
 */
package com.dortevik.android.asl.devices.domain.models

data class DeviceDomainModel(val id: String,
        val userId: String,
        val name: String?,
        val type: DeviceType,
        val lastLoginDate: Long,
)
