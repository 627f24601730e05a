/*
 * Pairs a set of devices with a time value under a unique id.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.device.view

import java.util.UUID

data class RuleItem(
    val id: UUID,
    val devices: List<DeviceVO>,
    val time: Int,
)
