/*
 * UI states of a thread's last message, including error kinds.
 */
package com.dortevik.mobile.ui.threads.viewmodel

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
