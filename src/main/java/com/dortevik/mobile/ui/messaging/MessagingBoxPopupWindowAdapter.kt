/*
 * Feeds a list of messaging boxes to a popup list. Assigning items replaces the list and calls
 * notifyDataSetChanged so the list redraws. getView reuses recycled rows through a ViewHolder kept
 * in each row's tag.
 */
package com.dortevik.mobile.ui.messaging

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dortevik.mobile.R

class MessagingBoxPopupWindowAdapter(

    items: List<MessagingBoxVO> = emptyList()

) : BaseAdapter() {

    var items: List<MessagingBoxVO> = items
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun getCount(): Int = this.items.size


    override fun getItem(i: Int): MessagingBoxVO = this.items[i]


    override fun getItemId(pos: Int): Long = 0


    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View
        val holder: ViewHolder


        // A row is inflated only when no recycled view is given, and reused rows must already
        // carry the ViewHolder set here.
        if (convertView == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_popup_select_box, null)
            holder = ViewHolder(view)

            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val item = getItem(pos)

        holder.tvTitle.text = item.title
        holder.tvNumber.text = item.number

        // INVISIBLE keeps the counter's space so rows stay aligned. For example, a count of 0
        // hides the counter even though its text is still set to "0".
        holder.tvCount.visibility = if(item.count > 0)  View.VISIBLE else View.INVISIBLE
        holder.tvCount.text = item.count.toString()

        return view
    }

    class ViewHolder(v: View) {
        var tvTitle: TextView = v.findViewById(R.id.title)
        var tvNumber: TextView = v.findViewById(R.id.number)
        var tvCount: TextView = v.findViewById(R.id.unread_counter)
    }
}
