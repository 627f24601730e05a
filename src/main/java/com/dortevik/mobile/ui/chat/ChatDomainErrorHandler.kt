/*
 * An activity implements this callback to react when chat is reported unavailable.
 */
package com.dortevik.mobile.ui.chat

interface ChatDomainErrorHandler {
    fun onChatUnavaliableError()
}
