/*
 * Lists the delivery states of a thread's last message, held in ThreadVO.lastMessageState.
 */
package com.dortevik.mobile.ui.conversation.threads.common.viewmodel

enum class MessageStateVO {
    CREATED,
    SENT,
    DELIVERED,
    READ,
    ERROR_RETRY,
    ERROR_NON_RETRY,
    ERROR_LIMIT_REACHED,
    PENDING,
    PENDING_DELETE
}
