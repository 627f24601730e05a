/*
 * Converts a messaging BoxesState into the toolbar's ToolbarBoxesState, mapping each box through
 * MessagingBoxPopupItemMapper with the given context.
 */
package com.dortevik.mobile.ui.views.boxselection

import android.content.Context

import com.dortevik.mobile.ui.messaging.v2.threads.view.MessagingBoxPopupItemMapper
import com.dortevik.mobile.ui.messaging.v2.threads.viewmodel.BoxesState

fun BoxesState.toToolbarBoxesState(context: Context): ToolbarBoxesState? {
    return when (this) {
        is BoxesState.Boxes -> {
            ToolbarBoxesState(
                boxes = boxes.map { box -> MessagingBoxPopupItemMapper.map(context, box) },
                selectedBox = MessagingBoxPopupItemMapper.map(context, selectedBox),
                isVisible = isVisible,
                unreadCount = unreadCount,
                isSingleBox = false
            )
        }
        is BoxesState.SingleBox -> {
            // A single box yields no list and a zero unread count, so the toolbar has nothing to
            // choose between.
            ToolbarBoxesState(
                boxes = null,
                selectedBox = MessagingBoxPopupItemMapper.map(context, box),
                unreadCount = 0,
                isVisible = isVisible,
                isSingleBox = true
            )
        }
        // Unsupported returns null. Any other subtype falls to the else branch, which builds a
        // visible state with no boxes and no selection.
        BoxesState.Unsupported -> null
        else -> ToolbarBoxesState(
            boxes = null,
            selectedBox = null,
            unreadCount = 0,
            isVisible = true,
            isSingleBox = false
        )
    }
}
