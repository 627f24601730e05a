/*
 * Enumerates six call statuses; the constants carry no fields or behaviour.
 */
package com.dortevik.mobile.v2.call.interactor.entity

enum class CallStatus {
    Empty,
    Ringing,
    Connecting,
    Transferring,
    Flipping,
    Parking
}
