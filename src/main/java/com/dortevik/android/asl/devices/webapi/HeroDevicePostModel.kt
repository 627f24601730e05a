/*
 * Request body for the hero POST: a string map wrapped in Data.
 */
package com.dortevik.android.asl.devices.webapi

data class HeroDevicePostModel(private val data: Data = Data()) {
    data class Data(val devices: Map<String, String> = emptyMap())

    /**
     * Wraps a bare map, so the model holds it under data.devices.
     */
    constructor(devices: Map<String, String>) : this(Data(devices))
}
