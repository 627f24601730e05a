/*
 * Describes one box for display, with an unread count and optional metadata that lets boxes of the
 * same type get numbered names.
 */
package com.dortevik.mobile.ui.threads.viewmodel

data class ThreadBoxVO(
    val id: String,
    val number: String,
    val name: String?,
    val isShared: Boolean,
    val meta: BoxesMetaData? = null,
    val unreadMessagesCount: Int = 0,
    val isMmsEnabled: Boolean? = null
) {
    ///Additional info to generate unique BoxVO name
    data class BoxesMetaData(val index: Int, val boxesCount: Int)
}
