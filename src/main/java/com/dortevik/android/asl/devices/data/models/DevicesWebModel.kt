/*
 * Holds device entries keyed by string, wrapped under a data field.
 */
package com.dortevik.android.asl.devices.data.models

import com.dortevik.android.asl.models.webapi.KazooDeviceSipData

class DevicesWebModel(
  val data: Map<String, KazooDeviceSipData>,
)
