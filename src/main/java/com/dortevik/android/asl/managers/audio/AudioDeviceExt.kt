/*
 * Extension checks for whether one device, or any device in an array, has a type listed in
 * AudioDeviceIds' Bluetooth or wired-headset lists.
 */
package com.dortevik.android.asl.managers.audio

import android.media.AudioDeviceInfo

internal fun Array<AudioDeviceInfo>.hasBluetoothDevice(): Boolean {
    return any { it.isBluetoothDevice() }
}

internal fun AudioDeviceInfo.isBluetoothDevice(): Boolean {
    return AudioDeviceIds.bluetoothHeadsetsIds.any { it == this.type }
}

internal fun Array<AudioDeviceInfo>.hasWiredHeadset(): Boolean {
    return any { it.hasWiredHeadset() }
}

internal fun AudioDeviceInfo.hasWiredHeadset(): Boolean {
    return AudioDeviceIds.wireHeadsetsIds.any { it == this.type }
}
