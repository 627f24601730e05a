/*
 * Gives the direction of a thread's last message, held in ThreadVO.lastDirection.
 */
package com.dortevik.mobile.ui.conversation.threads.common.viewmodel

enum class DirectionVO {
    UNKNOWN,
    INCOMING,
    OUTGOING
}
