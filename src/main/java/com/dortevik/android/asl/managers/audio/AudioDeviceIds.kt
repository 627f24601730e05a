/*
 * Lists of AudioDeviceInfo types used to match Bluetooth and wired-headset outputs.
 */
package com.dortevik.android.asl.managers.audio

import android.media.AudioDeviceInfo
import android.os.Build

object AudioDeviceIds {
    /**
     * SCO is the only Bluetooth type below API 31. The public list adds the BLE headset and
     * speaker types from 31 on, decided once when the object is first loaded.
     */
    private val bluetoothIds23api = listOf(AudioDeviceInfo.TYPE_BLUETOOTH_SCO) //7
    //all bluetooth; BLE types (26, 27) were added in API level 31
    val bluetoothHeadsetsIds = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) bluetoothIds23api + listOf(AudioDeviceInfo.TYPE_BLE_HEADSET, AudioDeviceInfo.TYPE_BLE_SPEAKER) else bluetoothIds23api

    //wired headsets
    val wireHeadsetsIds = listOf(
        AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, //3,4
        AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_USB_DEVICE, AudioDeviceInfo.TYPE_USB_ACCESSORY //22, 11,12
    )
}
