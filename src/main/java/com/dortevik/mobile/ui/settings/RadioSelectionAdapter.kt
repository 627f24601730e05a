/*
 * Renders one radio-style row per key and matches the title, optional summary and disabled keys to
 * each key by position. The preselected key decides which single row is checked, and the adapter
 * never changes it. A tap only reports the row's key to clickListener, and the caller acts on it.
 */
package com.dortevik.mobile.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.ItemRadioGroupPreferenceBinding

internal class RadioSelectionAdapter(
    private val clickListener: (String) -> Unit,
    private var keyItems: List<String>,
    private var summaryItems: List<String>? = null,
    private var valueItems: List<String>,
    private val disabledKeys: List<String>? = null,
    private val defaultSelectedKey: String? = null
) : RecyclerView.Adapter<RadioSelectionAdapter.RadioItemViewHolder>() {
    /**
     * indexOf gives -1 when defaultSelectedKey is null or not among the keys, so no row is
     * checked. Example: keys [a, b, c] with b preselected gives 1.
     */
    private var selectedPos = keyItems.indexOf(defaultSelectedKey)

    inner class RadioItemViewHolder(
        val binding: ItemRadioGroupPreferenceBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            // getOrNull allows lists shorter than keyItems: a missing title shows as empty text
            // and a missing summary hides its view.
            val key = keyItems.getOrNull(position)
            val title = valueItems.getOrNull(position)
            val summary = summaryItems?.getOrNull(position)
            // A row is disabled only when its key appears in disabledKeys.
            val isEnabled = key == null || disabledKeys == null || !disabledKeys.contains(key)

            binding.title.text = title ?: ""
            binding.summary.visibility = if (summary != null) View.VISIBLE else View.GONE
            binding.summary.text = summary
            binding.customPrefRadioBtn.isChecked = position == selectedPos
            // The button only shows state, so taps reach the row.
            binding.customPrefRadioBtn.isClickable = false
            binding.root.isEnabled = isEnabled

            // Set again on every bind because holders are reused for different positions.
            binding.root.setOnClickListener { key?.let { clickListener(it) } }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RadioItemViewHolder {
        val binding = ItemRadioGroupPreferenceBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return RadioItemViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: RadioItemViewHolder,
        position: Int
    ) {
        holder.bind(position)
    }

    override fun getItemCount():
            Int = keyItems.size
}
