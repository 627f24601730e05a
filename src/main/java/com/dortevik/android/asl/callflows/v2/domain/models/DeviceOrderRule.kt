/*
 * One entry of an ordered ringing list: devices plus a timeout.
 */
package com.dortevik.android.asl.callflows.v2.domain.models

import com.dortevik.android.asl.devices.models.DeviceDomainModel

data class DeviceOrderRule(val devices: List<DeviceDomainModel>, val timeout: Int)
