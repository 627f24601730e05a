/*
 * Shows one row per AliasModel, with its title, icon and a radio button checked from isSelected.
 * Tapping the row or its radio button passes that row's alias to the callback given by the owner.
 * Rows are not edited in place: the owner calls populate with a new list, which replaces the old
 * one and redraws every row.
 */
package com.dortevik.mobile.ui.settings.application.icon.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.ItemAppIconPreferenceBinding
import com.dortevik.mobile.ui.settings.application.icon.AliasModel

internal class AppIconsAdapter(
    private val callback: (AliasModel) -> Unit
) : RecyclerView.Adapter<AppIconsAdapter.ItemAppIconPreferenceViewHolder>() {

    /**
     * Starts empty, so no rows show until populate is called; getItemCount and onBindViewHolder
     * both read from it.
     */
    private var list = listOf<AliasModel>()

    inner class ItemAppIconPreferenceViewHolder(
        private val binding: ItemAppIconPreferenceBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(alias: AliasModel) {
            binding.apply {
                title.text = alias.title
                icon.setImageResource(alias.iconResId)
                customPrefRadioBtn.isChecked = alias.isSelected
                // The row and the radio button send the same alias, so a tap anywhere on the row
                // picks that alias.
                root.setOnClickListener { callback(alias) }
                customPrefRadioBtn.setOnClickListener { callback(alias) }
            }
        }
    }

    fun populate(aliases: List<AliasModel>) {
        list = aliases
        // Because the whole list is replaced and no diff is worked out, every row is rebound from
        // the new list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemAppIconPreferenceViewHolder {
        return ItemAppIconPreferenceViewHolder(
            ItemAppIconPreferenceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ItemAppIconPreferenceViewHolder, position: Int) {
        holder.bind(list[position])
    }
}
