/*
 * Callback an activity implements so chat screens can react when chat is unavailable.
 */
package com.dortevik.mobile.ui.chat.newconversation

interface ChatDomainErrorHandler {
    fun onChatUnavaliableError()
}
