/*
 * Distinguishes an anonymous sender from one that carries a sender name string.
 */
package com.dortevik.mobile.ui.voicemails.v2

sealed class SenderInfo {
    object Anonymous : SenderInfo()

    data class Sender(val senderName: String) : SenderInfo()
}
