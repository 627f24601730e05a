/*
 * Adds row selection and tap callbacks to the loading list adapter. A RecyclerViewSelection
 * supplied by the subclass tracks the checked items and whether selection mode is on. Each
 * selection change triggers a full notifyDataSetChanged so that every row redraws its state.
 * Deleting selected rows filters mItems by the key the selection assigns to each item.
 */
package com.dortevik.mobile.ui.messaging

import android.content.Context

import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.ui.common.contacts.ImageHelper

abstract class AbsMessagingAdapter<T>(context: Context, onLoadMoreListener: LoadingRecyclerViewAdapter.OnLoadMoreListener, recyclerView: RecyclerView)
    : LoadingRecyclerViewAdapter<T>(context, onLoadMoreListener, recyclerView) {

    /**
     * Taps on rows; the message list reports them through this, the thread list through its own.
     */
    interface ListActionListener {
        fun onItemClick(position: Int)

        fun onItemLongClick(position: Int)
    }

    /**
     * Assigns the listener only after the primary constructor, including the init block, has
     * finished.
     */
    constructor(
        context: Context,
        onLoadMoreListener: LoadingRecyclerViewAdapter.OnLoadMoreListener,
        recyclerView: RecyclerView,
        listener: ListActionListener?
    ) : this(context, onLoadMoreListener, recyclerView) {
        mListener = listener
    }

    @JvmField
    var mListener: ListActionListener? = null

    @JvmField
    val mImageHelper = ImageHelper(context)

    abstract val selection: RecyclerViewSelection<T>

    @JvmField
    var mSelection: RecyclerViewSelection<T>

    /**
     * The abstract selection is read while this base constructor runs, before the subclass's
     * initializers, so the override must produce its value without relying on the subclass's
     * fields.
     */
    init {
        mSelection = selection
    }

    val isSelectable: Boolean
        get() = mSelection.isSelectable

    val selectedItemsSize: Int
        get() = mSelection.selectedItemsSize

    fun getSelectedItems(): ArrayList<T> {
        return mSelection.getSelectedItems()
    }

    // Read in property style by Kotlin callers and in call style by others; the JVM name keeps
    // the property getter apart from the function.
    @get:JvmName("selectedItemsList")
    val selectedItems: ArrayList<T>
        get() = getSelectedItems()

    fun setSelectable(isSelectable: Boolean) {
        mSelection.isSelectable = isSelectable
        notifyDataSetChanged()
    }

    /**
     * After updating the item's checked state, selection mode is switched off once zero items
     * remain checked.
     */
    fun changeItemState(item: T) {
        mSelection.setItemChecked(item)
        if (mSelection.selectedItemsSize == 0) {
            mSelection.isSelectable = false
        }

        notifyDataSetChanged()
    }

    fun setSelectedItems(selectedItems: List<T>?) {
        mSelection.setCheckedItems(selectedItems)
        notifyDataSetChanged()
    }

    /**
     * Removes rows whose keys the selection reports as selected, through removeItems.
     */
    open fun removeSelectedItems() {
        val selectedItemsKeys = mSelection.selectedItemsKeys
        removeItems(selectedItemsKeys)
    }

    /**
     * Uses an explicit iterator so rows can be dropped during the scan, then sends one full
     * refresh rather than per-row removals.
     */
    fun removeItems(itemsToDelete: Set<String>) {
        val iterator = mItems.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (itemsToDelete.contains(mSelection.getKey(item))) {
                iterator.remove()
            }
        }
        notifyDataSetChanged()
    }
}
