/*
 * Immutable value pairing an id, count, time, remote numbers and visibility flag.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

data class ScheduledMessagesInfo(
    val id: String,
    val count: Int,
    val time: Long,
    val remoteNumbers: List<String>,
    val isVisible: Boolean
)
