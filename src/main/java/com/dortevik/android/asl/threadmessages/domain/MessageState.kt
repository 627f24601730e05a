/*
 * Delivery lifecycle of a message, including retryable and non-retryable failures.
 */
package com.dortevik.android.asl.threadmessages.domain

enum class MessageState {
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
