/*
 * Lets the user reorder RecyclerView rows by dragging up or down, keeping its own copy of the
 * items in step with each move. updateList must be given the adapter's current items before a
 * drag. Each move swaps two entries in that copy and tells the adapter, and when the drag ends
 * onMoved fires so the caller can read the new order from list. Long press and swipe are off, so a
 * drag starts only through startDrag, after attach.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.device.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

class DragDropHelper<T, VH : RecyclerView.ViewHolder>(
    private val adapter: RecyclerView.Adapter<VH>,
    private val onMoved: () -> Unit
) {
    private var itemList: MutableList<T> = mutableListOf()

    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN,
        0
    ) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPosition = viewHolder.absoluteAdapterPosition
            val toPosition = target.absoluteAdapterPosition

            // The adapter positions index itemList directly, so it must match the adapter's size
            // and order, or the swap throws IndexOutOfBoundsException.
            Collections.swap(itemList, fromPosition, toPosition)
            adapter.notifyItemMoved(fromPosition, toPosition)

            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Do nothing
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }

        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun onSelectedChanged(
            viewHolder: RecyclerView.ViewHolder?,
            actionState: Int
        ) {
            super.onSelectedChanged(viewHolder, actionState)

            // Idle means the drag has ended, and onMoved runs then even if no row changed place.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                onMoved()
            }
        }
    })

    fun updateList(newList: List<T>) {
        // This copies the input, so later swaps never alter the caller's list.
        itemList = newList.toMutableList()
    }

    /**
     * This returns the live internal list, so later drags change what an earlier reader holds.
     */
    val list: List<T>
        get() = itemList

    fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    fun attach(recyclerView: RecyclerView) {
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    fun detach() {
        // Passing null detaches the helper from whatever RecyclerView it was on.
        itemTouchHelper.attachToRecyclerView(null)
    }
}
