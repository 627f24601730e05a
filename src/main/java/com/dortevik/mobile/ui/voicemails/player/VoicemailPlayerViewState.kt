/*
 * An immutable snapshot for the player screen, holding the sender, whether the call, message and
 * profile buttons are enabled, and a deleted flag.
 */
package com.dortevik.mobile.ui.voicemails.player

class VoicemailPlayerViewState(
    val senderInfo: SenderInfo,
    val callBtnEnabled: Boolean,
    val messageBtnEnabled: Boolean,
    val profileBtnEnabled: Boolean,
    val isDeleted: Boolean,
)
