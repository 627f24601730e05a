/*
 * Which way a thread's last message went, or UNKNOWN.
 */
package com.dortevik.mobile.ui.threads.viewmodel

enum class DirectionVO {
    UNKNOWN,
    INCOMING,
    OUTGOING,
}
