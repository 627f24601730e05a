/*
 * The sender is either a named sender or the single nameless Anonymous object.
 */
package com.dortevik.mobile.ui.voicemails.player

sealed class SenderInfo {

    data class Sender(val senderName: String) : SenderInfo()
    object Anonymous : SenderInfo()

}
