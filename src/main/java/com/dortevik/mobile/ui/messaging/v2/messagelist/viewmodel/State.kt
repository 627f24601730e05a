/*
 * Nine message states: created, sent, delivered, read, three error kinds, two pending.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

enum class State {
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
