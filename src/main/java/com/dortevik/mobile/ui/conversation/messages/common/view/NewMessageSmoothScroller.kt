/*
 * Smooth-scrolls the message list so that the target item ends up aligned with the bottom edge of
 * the list.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class NewMessageSmoothScroller(
    context: Context,
) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference() = SNAP_TO_END
}
