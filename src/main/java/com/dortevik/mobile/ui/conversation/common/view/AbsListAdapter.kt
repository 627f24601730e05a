package com.dortevik.mobile.ui.conversation.common.view

import com.dortevik.mobile.ui.conversation.threads.common.view.LoadingRecyclerViewAdapter
import com.dortevik.mobile.ui.conversation.threads.common.view.RecyclerViewSelection

/**
 * Base generic RecyclerView adapter with item selection support.
 */
abstract class AbsListAdapter<T : Any> : LoadingRecyclerViewAdapter<T>() {

    /**
     * getSelection() runs while this base class is being constructed, so an override must not
     * depend on fields the subclass has not yet initialized.
     */
    @JvmField
    var mSelection: RecyclerViewSelection<T> = getSelection()

    /**
     * Enables or disables item selection support for this Adapter.
     *
     * True for adapter with selection, false otherwise.
     */
    var isSelectable: Boolean
        get() = mSelection.isSelectable
        set(isSelectable) {
            mSelection.isSelectable = isSelectable
            // Every row is rebound so each one picks up the new selection mode.
            notifyDataSetChanged()
        }

    /**
     * The amount of currently selected items.
     */
    val selectedItemsSize: Int
        get() = mSelection.getSelectedItemsSize()

    /**
     * The list of currently selected items.
     */
    val selectedItems: ArrayList<T>
        get() = mSelection.getSelectedItems()

    /**
     * Marks item as selected or removes selection from supplied item
     *
     * @param item which to mark
     */
    fun changeItemState(item: T) {
        mSelection.setItemChecked(item)
        // Deselecting the last checked item also turns selection mode off.
        if (mSelection.selectedItemsSize == 0)
            mSelection.isSelectable = false
        notifyDataSetChanged()
    }

    /**
     * Sets items as selected.
     * @param selectedItems list of items which should be marked as selected
     */
    fun setSelectedItems(selectedItems: List<T>) {
        // This replaces the checked items but leaves isSelectable unchanged.
        mSelection.setCheckedItems(selectedItems)
        notifyDataSetChanged()
    }

    /**
     * Defines [RecyclerViewSelection] item type for this adapter.
     *
     * @return instance of RecyclerViewSelection suitable for this adapter
     */
    abstract fun getSelection(): RecyclerViewSelection<T>
}
