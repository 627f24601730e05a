/*
 * Response of the hero POST in DevicesAPI: string keys mapped to SIP data.
 */
package com.dortevik.android.asl.devices.webapi

import com.dortevik.android.asl.models.webapi.KazooDeviceSipData

class DevicesWebModel(val data: Map<String, KazooDeviceSipData>)
