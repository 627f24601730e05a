/*
 * Lists the composer kinds; the factory maps each one to a view model.
 */
package com.dortevik.mobile.ui.messagecompose.viewmodel

enum class MessageComposeType {
    MSG_DEFAULT,
    MSG_NEW_CONVERSATION,
    MSG_SCHEDULED,
    MSG_BULK,
    CHAT
}
