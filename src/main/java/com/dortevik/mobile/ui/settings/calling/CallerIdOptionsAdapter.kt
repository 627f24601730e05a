/*
 * Shows caller ID options as a single-choice RecyclerView list, one row per key, with the title
 * taken from the value list and an optional summary. Tapping a row only reports its key through
 * the callback. The caller must then call selectKey to move the check mark, which rebinds just the
 * old and new rows.
 */
package com.dortevik.mobile.ui.settings.calling

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.ItemRadioGroupPreferenceBinding

class CallerIdOptionsAdapter(
    private val clickListener: (String) -> Unit,
    private var keyItems: List<String?>,
    private var summaryItems: List<String?>,
    private var valueItems: List<String?>,
    private val defaultSelectedKey: String?
) :
    RecyclerView.Adapter<CallerIdOptionsAdapter.CallerIdItemViewHolder>() {

    private companion object {
        @Deprecated("Should have a valid position")
        private const val INVALID_POSITION = -1
    }

    private var selectedPos: Int

    init {
        // indexOf gives -1 when the default key is absent, so no row starts checked.
        selectedPos = keyItems.indexOf(defaultSelectedKey)
    }

    inner class CallerIdItemViewHolder(
        val binding: ItemRadioGroupPreferenceBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            // The three lists may differ in length, so getOrNull yields null past their ends.
            val key: String? = keyItems.getOrNull(position)
            val value: String? = valueItems.getOrNull(position)
            val summary: String? = summaryItems.getOrNull(position)
            binding.apply {
                title.text = value.orEmpty()

                with(binding.summary) {
                    // A null summary hides its view rather than leaving an empty gap.
                    visibility = if (summary != null) View.VISIBLE else View.GONE
                    text = summary
                }

                customPrefRadioBtn.isChecked = position == selectedPos

                // Selection is handled by the row click, not the radio button itself
                customPrefRadioBtn.isClickable = false

                binding.root.setOnClickListener {
                    // Rows with a null key ignore clicks.
                    key?.let { clickListener(it) }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): CallerIdItemViewHolder {
        val binding = ItemRadioGroupPreferenceBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CallerIdItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CallerIdItemViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * For example, with keys [a, b, c] and a selected, selectKey("b") rebinds rows 0 and 1, and an
     * unknown key only unchecks row 0.
     */
    fun selectKey(selectedKey: String) {
        val previousPos = selectedPos
        selectedPos = keyItems.indexOf(selectedKey)

        // A position of -1 is skipped so that no invalid row is notified.
        if (previousPos != INVALID_POSITION) {
            notifyItemChanged(previousPos)
        }

        if (selectedPos != INVALID_POSITION) {
            notifyItemChanged(selectedPos)
        }
    }

    /**
     * The row count follows keyItems alone.
     */
    override fun getItemCount(): Int {
        return keyItems.size
    }
}
