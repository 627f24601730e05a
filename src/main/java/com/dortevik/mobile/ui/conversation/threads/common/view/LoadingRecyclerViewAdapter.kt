/*
 * Base RecyclerView adapter whose list uses a null entry as a loading row at the end.
 * showProgressView appends that null only if the list does not already end with one, and
 * hideProgressView removes the last null. Counts and first/last lookups skip the trailing loading
 * row. updateItems replaces everything and rebinds all rows, while addItems appends and reports a
 * ranged insertion. The base onCreateViewHolder only inflates the loading layout, so subclasses
 * must create item rows themselves.
 */
package com.dortevik.mobile.ui.conversation.threads.common.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R

abstract class LoadingRecyclerViewAdapter<T : Any> : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    @JvmField
    var mItems: ArrayList<T?> = ArrayList()

    /**
     * Reads the list from the top index down. For [a, b, null], onlyItemsCount is 2, so firstItem
     * is b and lastItem is a.
     */
    val firstItem: T?
        get() {
            var itemsCount = onlyItemsCount
            return if (itemsCount == 0) null else getItem(--itemsCount)
        }

    val lastItem: T?
        get() = if (onlyItemsCount == 0) null else getItem(0)

    /**
     * Only the final position is checked, so a null elsewhere still counts as an item.
     */
    val onlyItemsCount: Int
        get() {
            val itemCount = itemCount
            if (itemCount != 0) {
                val lastIndex: Int = itemCount - 1
                // A trailing loading row is excluded, so [null] counts 0.
                if (getItemViewType(lastIndex) == VIEW_TYPE_LOADING) {
                    return lastIndex
                }
            }
            return itemCount
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_item, parent, false)
        return LoadingViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        return if (mItems[position] != null) VIEW_TYPE_ITEM else VIEW_TYPE_LOADING
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    /**
     * Clearing also drops any loading row. Both branches leave the list equal to items.
     */
    fun updateItems(items: List<T>) {
        if (items.isNotEmpty()) {
            mItems.clear()
            mItems.addAll(items)
        } else {
            mItems.clear()
        }

        notifyDataSetChanged()
    }

    /**
     * Example: with 3 entries and 2 added, position 2 is rebound and positions 3 to 4 are reported
     * as inserted.
     */
    open fun addItems(itemsToAdd: List<@JvmSuppressWildcards T>) {
        if (itemsToAdd.isEmpty()) return
        val countBeforeChange = mItems.size
        mItems.addAll(itemsToAdd)
        val positionBeforeInsertion = countBeforeChange - 1
        if (isPositionValid(positionBeforeInsertion)) {
            notifyItemChanged(positionBeforeInsertion)
        }
        notifyItemRangeInserted(countBeforeChange, itemsToAdd.size)
    }

    /**
     * Returns null both for an out-of-range position and for a loading row.
     */
    fun getItem(position: Int): T? {
        return if (isPositionValid(position)) mItems[position] else null
    }

    fun showProgressView() {
        if (mItems.isEmpty() || mItems[mItems.size - 1] != null) {
            addItem(null)
        }
    }

    fun hideProgressView() {
        // Walks back from the end and removes only the last null found. For [a, null, b], index 1
        // is removed.
        val itemsIterator: MutableListIterator<T?> = mItems.listIterator(mItems.size)
        while (itemsIterator.hasPrevious()) {
            val position = itemsIterator.previousIndex()
            val item = itemsIterator.previous()
            if (item == null) {
                itemsIterator.remove()
                notifyItemRemoved(position)
                break
            }
        }
    }

    fun isPositionValid(position: Int): Boolean {
        return position >= 0 && position < mItems.size
    }

    private fun addItem(item: T?) {
        mItems.add(item)
        // The new entry is last, so its index is size - 1.
        notifyItemInserted(mItems.size - 1)
    }

    companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_LOADING = 1
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }
}
