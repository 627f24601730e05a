/*
 * Lists contact category tabs, each with a name, an icon and a move handle for reordering.
 * updateData replaces the whole list and redraws, and pressing a row's handle passes that row's
 * ViewHolder to the onDrag callback.
 */
package com.dortevik.mobile.ui.contacts

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ItemContactCategoryBinding

class ContactCategoryOrderAdapter(
    private val onDrag: (ViewHolder) -> Unit,
) : RecyclerView.Adapter<ContactCategoryOrderAdapter.ViewHolder>() {

    /**
     * Backing list for the rows; only updateData replaces it, and adapter positions index straight
     * into it.
     */
    private val categories = mutableListOf<ContactCategoryTabVO>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_contact_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    override fun getItemCount() = categories.size

    /**
     * A null list leaves the adapter empty; notifyDataSetChanged redraws every row because no
     * per-item diff is computed.
     */
    fun updateData(tabs: List<ContactCategoryTabVO>?) {
        categories.clear()
        tabs?.let { categories.addAll(it) }
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding = ItemContactCategoryBinding.bind(itemView)

        fun bind(item: ContactCategoryTabVO) {
            binding.apply {
                // tabName supplies both the title string resource and the icon drawable.
                contactCategoryName.text = itemView.context.getString(item.tabName.getTitleId())
                contactCategoryIcon.setImageResource(item.tabName.getIconId())
                // Dragging starts as soon as the move handle is pressed
                moveIcon.setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            onDrag(this@ViewHolder)
                        }

                        MotionEvent.ACTION_UP -> {

                        }
                    }
                    // Returning false leaves the touch unconsumed, so the handle view still gets
                    // its normal touch handling.
                    false
                }
            }
        }
    }
}
