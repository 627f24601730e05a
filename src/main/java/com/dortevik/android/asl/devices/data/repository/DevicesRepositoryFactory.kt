/*
 * Builds a DevicesRepository by wiring a DevicesRepositoryImpl to new remote and local device data
 * sources.
 */
package com.dortevik.android.asl.devices.data.repository

import com.dortevik.android.asl.devices.data.source.DevicesDataSourceLocalImpl
import com.dortevik.android.asl.devices.data.source.DevicesDataSourceRemoteImpl
import com.dortevik.android.asl.devices.domain.repository.DevicesRepository

class DevicesRepositoryFactory {

    companion object {
        @JvmStatic
        fun create(): DevicesRepository {
            return DevicesRepositoryImpl(
                DevicesDataSourceRemoteImpl(),
                DevicesDataSourceLocalImpl()
            )
        }
    }

}
