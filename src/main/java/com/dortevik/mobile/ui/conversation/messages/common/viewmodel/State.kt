/*
 * Lists the delivery, pending and error states a single message can be in.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

enum class State {
    CREATED,
    SENT,
    DELIVERED,
    READ,
    ERROR_RETRY,
    ERROR_NON_RETRY,
    ERROR_LIMIT_REACHED,
    PENDING,
    PENDING_DELETE,
    UNKNOWN
}
