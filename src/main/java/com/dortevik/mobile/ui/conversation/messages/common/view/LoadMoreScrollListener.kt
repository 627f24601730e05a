/*
 * Watches the message list's scroll state and asks the owning MessagesFragment to load more when
 * scrolling settles at the end of the list.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(
    private val linearLayoutManager: LinearLayoutManager,
    private val fragment: MessagesFragment,
) : RecyclerView.OnScrollListener() {

    // Requests more messages once scrolling stops with the last item fully visible.
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val totalItemCount = linearLayoutManager.itemCount
        val lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
        val visibleThreshold = totalItemCount - 1
        // With 20 items the threshold is 19. The zero check matters because an empty list gives a
        // threshold of -1, the same value the layout manager reports when no item is fully
        // visible.
        if (totalItemCount != 0 && lastVisibleItemPosition == visibleThreshold && newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.onLoadMore()
        }
    }
}
