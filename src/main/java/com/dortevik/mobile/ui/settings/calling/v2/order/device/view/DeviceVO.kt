/*
 * Holds one device row's display data and whether it is checked.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.device.view

import com.dortevik.android.asl.devices.models.DeviceType

data class DeviceVO(
    val isMarked: Boolean,
    val id: String,
    val name: String?,
    val type: DeviceType,
)
