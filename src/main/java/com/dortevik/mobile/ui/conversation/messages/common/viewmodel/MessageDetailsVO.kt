/*
 * Carries one message's detail fields; both timestamps default to -1L when no value is given.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

data class MessageDetailsVO(
    val sentTs: Long = -1L,
    val deliveredTs: Long = -1L,
    val sender: String,
    val recipients: String,
    val hasMedia: Boolean,
    val isScheduled: Boolean = false
)
