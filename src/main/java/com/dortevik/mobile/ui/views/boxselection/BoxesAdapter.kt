/*
 * Adapter that feeds box rows to a list popup. Replacing the whole item list refreshes the list,
 * and rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.dortevik.mobile.ui.views.boxselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dortevik.mobile.R

class BoxesAdapter(
    items: List<BoxItem> =  emptyList()
) : BaseAdapter() {

    /**
     * Assigning a new list calls notifyDataSetChanged, so the list redraws without a separate
     * call.
     */
    var items: List<BoxItem> = items
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * This value is read only in getView, so a change takes effect when rows are next bound.
     */
    var showCount = true

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = 0L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View
        val holder: ViewHolder
        // A fresh row is inflated and its holder attached as the tag. A recycled row reuses the
        // holder, which skips repeated view lookups.
        if (convertView == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_popup_select_box, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val item = getItem(position)
        holder.tvTitle.text = item.name
        holder.tvNumber.text = item.number
        holder.tvCount.apply {
            // INVISIBLE rather than GONE keeps the counter's space, so titles line up whether or
            // not a row shows a count. The counter is hidden when there are no unread items or
            // when counts are turned off.
            visibility = if (item.unreadCount > 0 && showCount) View.VISIBLE else View.INVISIBLE
            text = item.unreadCount.toString()
        }

        return view
    }

    /**
     * The IDs are looked up with requireViewById, so a layout missing any of them fails when the
     * holder is created.
     */
    class ViewHolder(view: View) {
        var tvTitle: TextView = view.requireViewById(R.id.title)
        var tvNumber: TextView = view.requireViewById(R.id.number)
        var tvCount: TextView = view.requireViewById(R.id.unread_counter)
    }
}
