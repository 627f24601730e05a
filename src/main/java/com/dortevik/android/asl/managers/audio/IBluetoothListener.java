package com.dortevik.android.asl.managers.audio;

/**
 * Told when a Bluetooth headset connects or disconnects.
 */
public interface IBluetoothListener {

    void onHeadsetConnected();

    void onHeadsetDisconnected();
}
