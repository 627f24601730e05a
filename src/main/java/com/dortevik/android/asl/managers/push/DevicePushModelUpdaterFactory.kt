package com.dortevik.android.asl.managers.push

/**
 * Simple factory to provide interface for class that can update push specific device model
 */
object DevicePushModelUpdaterFactory {
    /**
     * One shared updater, created once when this object is first accessed.
     */
    val updater: DevicePushModelUpdater
    init {
        updater = DevicePushModelUpdaterImpl()
    }
}
