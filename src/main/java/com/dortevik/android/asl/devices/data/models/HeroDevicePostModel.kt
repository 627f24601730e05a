/*
 * Request body that nests a string-to-string devices map inside a private data wrapper.
 */
package com.dortevik.android.asl.devices.data.models

data class HeroDevicePostModel(
  private val data: Data = Data(),
) {

  constructor(devices: Map<String, String>) : this(Data(devices))

  data class Data(
    val devices: Map<String, String> = emptyMap(),
  )
}
