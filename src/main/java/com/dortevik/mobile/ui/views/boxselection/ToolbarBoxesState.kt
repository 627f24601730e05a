/*
 * Holds what the toolbar's box selector shows: the box list, the current box, the unread count and
 * visibility.
 */
package com.dortevik.mobile.ui.views.boxselection

data class ToolbarBoxesState(
    val boxes: List<BoxItem>?,
    val selectedBox: BoxItem?,
    val unreadCount: Int,
    val isVisible: Boolean = false,
    val isSingleBox: Boolean
)
