/*
 * Names the two conversation kinds: chats and messaging.
 */
package com.dortevik.mobile.ui.conversation.common

enum class ConversationType {
    CHATS,
    MESSAGING
}
