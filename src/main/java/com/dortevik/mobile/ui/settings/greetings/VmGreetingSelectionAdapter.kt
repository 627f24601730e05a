/*
 * Shows one radio-style row per greeting category and checks the row matching the category last
 * given to setSelected. The adapter never changes the check mark itself when a row is tapped. It
 * hands the tapped category to clickListener, and the row only becomes checked once the owner
 * calls setSelected with that category.
 */
package com.dortevik.mobile.ui.settings.greetings

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ItemRadioGroupPreferenceBinding

class VmGreetingSelectionAdapter(
    val categories: Array<VmGreetingsViewModel.GreetingCategory>,
    private val clickListener: (VmGreetingsViewModel.GreetingCategory) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null means no row is checked.
     */
    private var selectedCategory: VmGreetingsViewModel.GreetingCategory? = null

    fun setSelected(category: VmGreetingsViewModel.GreetingCategory?) {
        selectedCategory = category
        // Every row is rebound, because both the previously checked row and the newly checked row
        // must redraw.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemRadioGroupPreferenceBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return GreetingItemViewHolder(binding)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates GreetingItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GreetingItemViewHolder).bind(position)
    }

    override fun getItemCount() = categories.size

    @SuppressLint("ClickableViewAccessibility")
    inner class GreetingItemViewHolder(
        val binding: ItemRadioGroupPreferenceBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val category = categories[position]

            // The when has no else, so it covers every category, and a new category cannot compile
            // without a title string here.
            binding.title.text = itemView.context.getText(
                when (category) {
                    VmGreetingsViewModel.GreetingCategory.DEFAULT -> R.string.Default
                    VmGreetingsViewModel.GreetingCategory.TEXT_TO_SPEECH -> R.string.TextToSpeech
                    VmGreetingsViewModel.GreetingCategory.CUSTOM_MEDIA -> R.string.CustomRecording
                }
            )

            binding.customPrefRadioBtn.isChecked = category == selectedCategory
            // The radio button does not take clicks, so taps reach the root listener, and its
            // checked state comes only from selectedCategory.
            binding.customPrefRadioBtn.isClickable = false

            // The listener is set again on each bind because a recycled holder may now show a
            // different category.
            binding.root.setOnClickListener { clickListener(category) }
        }
    }
}
