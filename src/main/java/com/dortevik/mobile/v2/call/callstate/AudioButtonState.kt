/*
 * Audio button state: whether output can change, and the chosen device.
 */
package com.dortevik.mobile.v2.call.callstate

data class AudioButtonState(
    val isEnabled: Boolean,
    val audioDevice: AudioDevice
)
