/*
 * Lists phone-number strings in a RecyclerView, showing each number formatted while keeping the
 * raw value for clicks. The fragment supplies the click callback and later swaps the whole list
 * through updateItems, which redraws every row.
 */
package com.dortevik.mobile.ui.settings.blocklist.blocklist.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.databinding.ItemListPreferencesBinding

class BlockListPreferenceAdapter(
    private var items: List<String> = emptyList(),
    private val clickListener: (String) -> Unit
) : RecyclerView.Adapter<BlockListPreferenceAdapter.ItemListPreferencesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemListPreferencesViewHolder {
        val binding = ItemListPreferencesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemListPreferencesViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemListPreferencesViewHolder, position: Int) {
        // The position always lies within items, because getItemCount reports items.size.
        val item = items[position]
        holder.binding.apply {
            // The formatted string is for display only, and the click below still sends the
            // unformatted item.
            text.text = PhoneNumberFormatter.getFullFormattedNumber(item, false)
            root.setOnClickListener { clickListener(item) }
        }
    }

    override fun getItemCount(): Int = items.size

    fun updateItems(items: List<String>) {
        this.items = items
        // Every visible row is rebound on each update, even when the new list matches the old one.
        notifyDataSetChanged()
    }

    inner class ItemListPreferencesViewHolder(val binding: ItemListPreferencesBinding) : RecyclerView.ViewHolder(binding.root)
}
