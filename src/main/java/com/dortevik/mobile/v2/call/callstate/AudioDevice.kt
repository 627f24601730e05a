/*
 * Audio outputs the call screen distinguishes and lets the user pick.
 */
package com.dortevik.mobile.v2.call.callstate

enum class AudioDevice {
    PHONE, SPEAKER, BLUETOOTH
}
