/*
 * Distinguishes the three Telecom callbacks that CallConnection reports through onDisconnect.
 */
package com.dortevik.android.asl.sip.telecom

enum class DisconnectType {
    DISCONNECT,
    REJECT,
    ABORT
}
