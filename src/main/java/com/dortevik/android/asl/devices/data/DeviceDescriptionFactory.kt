/*
 * Builds a DeviceDescriptionWebModel from a device id and name, putting the name either in
 * extra_info or directly on data, depending on the DEVICE_NAME_BY_EXTRA_INFO toggle.
 */
package com.dortevik.android.asl.devices.data

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.devices.data.models.DeviceDescriptionWebModel
import kotlin.jvm.JvmStatic

class DeviceDescriptionFactory {
    companion object {

        @JvmStatic
        fun create(id: String, deviceName: String): DeviceDescriptionWebModel {
            // The toggle is read on each call, and this branch must match the deviceName getter,
            // or the name reads back as null.
            return if(Feature.DEVICE_NAME_BY_EXTRA_INFO.isEnabled) {
                DeviceDescriptionWebModel(
                    DeviceDescriptionWebModel.DeviceData(
                        id = id,
                        extraInfo = DeviceDescriptionWebModel.ExtraInfo(
                            deviceName = deviceName
                        )
                    )
                )
            } else {
                // Only id and name are set; extraInfo, deviceType and ownerId stay null.
                DeviceDescriptionWebModel(
                    DeviceDescriptionWebModel.DeviceData(
                        id = id,
                        name = deviceName
                    )
                )
            }

        }
    }
}
