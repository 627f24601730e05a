/*
 * Base RecyclerView adapter that keeps rows in mItems and uses a null entry as a loading
 * placeholder row. showProgressView appends that null and hideProgressView removes the last one.
 * getItemViewType maps null to VIEW_TYPE_LOADING, and onlyItemsCount leaves out a trailing
 * placeholder. A scroll listener requests more data when scrolling stops with the last row fully
 * visible.
 */
package com.dortevik.mobile.ui.messaging

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortevik.mobile.R

abstract class LoadingRecyclerViewAdapter<T>(val mContext: Context, onLoadMoreListener: OnLoadMoreListener, recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Returns the last real entry in mItems, skipping a trailing placeholder; for example, with
     * [a, b, c, null], onlyItemsCount is 3 and the result is c.
     */
    val firstItem: T?
        get() {
            var firstItemIndex = onlyItemsCount
            return if (firstItemIndex == 0) null else getItem(--firstItemIndex)
        }

    /**
     * Returns index 0, the front of mItems, which addNew fills; with [a, b, c, null] the result is
     * a.
     */
    val lastItem: T?
        get() {
            val count = onlyItemsCount
            return if (count == 0) null else getItem(0)
        }

    private val mOnLoadMoreListener: OnLoadMoreListener
    @JvmField
    var mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    @JvmField
    var mItems: ArrayList<T?> = ArrayList()

    // Item count without the trailing loading placeholder
    val onlyItemsCount: Int
        get() {
            val size = itemCount
            if (size != 0) {
                val lastIndex = size - 1
                if (getItemViewType(lastIndex) == VIEW_TYPE_LOADING) {
                    return lastIndex
                }
            }
            return size
        }

    /**
     * The layout manager must be set before construction: with none, no listener is added, and one
     * that is not a LinearLayoutManager makes the cast throw.
     */
    init {
        mOnLoadMoreListener = onLoadMoreListener
        (recyclerView.layoutManager as LinearLayoutManager?)?.let {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (mOnLoadMoreListener == null) return
                    val totalItemsCount = it.itemCount
                    val lastVisibleItem = it.findLastCompletelyVisibleItemPosition()
                    // The count includes any placeholder; for example, with 20 rows, onLoadMore
                    // fires only when the list goes idle with index 19 completely visible.
                    if (totalItemsCount != 0 && lastVisibleItem == totalItemsCount - 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mOnLoadMoreListener.onLoadMore()
                    }
                }
            })
        }
    }

    /**
     * Every view type receives the loading layout here, so item rows need an override to get their
     * own views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mLayoutInflater.inflate(R.layout.layout_loading_item, parent, false)
        return LoadingViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        return if (mItems[position] != null) VIEW_TYPE_ITEM else VIEW_TYPE_LOADING
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    /**
     * Replaces every row, including any placeholder; an empty list simply clears the adapter.
     */
    fun updateItems(items: List<T>) {
        if (!items.isEmpty()) {
            mItems.clear()
            mItems.addAll(items)
        } else {
            mItems.clear()
        }
        notifyDataSetChanged()
    }

    /**
     * Appends after the current rows, placeholder included, and redraws the row that was last; for
     * example, with 5 rows and 3 added, position 4 changes and positions 5 to 7 are inserted.
     */
    open fun addItems(itemsToAdd: List<@JvmSuppressWildcards T>) {
        if (itemsToAdd.isEmpty()) return
        val indexToAdd = mItems.size
        mItems.addAll(itemsToAdd)
        val lastItemPosition = indexToAdd - 1
        if (isPositionValid(lastItemPosition)) notifyItemChanged(lastItemPosition)
        notifyItemRangeInserted(indexToAdd, itemsToAdd.size)
    }

    fun addNew(item: T) {
        mItems.add(0, item)
        notifyDataSetChanged()
    }

    /**
     * Each item is inserted at index 0 in turn, so the iterable ends up reversed: adding [x, y] to
     * [a] gives [y, x, a].
     */
    fun addNew(items: Iterable<T>) {
        for (item in items) mItems.add(0, item)
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        if (isPositionValid(position)) {
            mItems.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): T? {
        return if (isPositionValid(position)) mItems[position] else null
    }

    /**
     * Returns early when the last row is already a placeholder, so two placeholders never stack at
     * the end.
     */
    fun showProgressView() {
        if (!mItems.isEmpty() && mItems.last() == null) {
            return
        }
        addItem(null)

    }

    /**
     * Scans backward and removes only the last null, taking its index before previous() moves the
     * cursor so the removal notice reports the correct position.
     */
    fun hideProgressView() {
        val itr = mItems.listIterator(mItems.size)
        while (itr.hasPrevious()) {
            val position = itr.previousIndex()
            val element = itr.previous()
            if (element == null) {
                itr.remove()
                notifyItemRemoved(position)
                break
            }
        }
    }

    fun isPositionValid(position: Int): Boolean {
        return position >= 0 && position < mItems.size
    }

    /**
     * Appends at the end and announces the single inserted position, size - 1.
     */
    private fun addItem(item: T?) {
        mItems.add(item)
        notifyItemInserted(mItems.size - 1)
    }

    fun interface OnLoadMoreListener {
        fun onLoadMore()
    }

    companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_LOADING = 1
    }
}
