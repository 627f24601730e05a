/*
 * Holds either a phone number string or the single Blocked object.
 */
package com.dortevik.mobile.v2.call.callstate

sealed class OwnContactData {
    data class PhoneNumber(val number: String) : OwnContactData()
    object Blocked : OwnContactData()
}
