/*
 * Shows a list of sound URIs as radio-button rows in a RecyclerView and checks the row whose URI
 * equals selectedUri. Tapping a row only passes that row's URI to clickListener. The adapter never
 * moves the check mark on its own, so the caller must call setSelected to show the new choice.
 */
package com.dortevik.mobile.ui.settings.sound

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.ItemRadioGroupPreferenceBinding
import com.dortevik.mobile.utilities.titleFromQuery

class SoundSelectionAdapter(
    private val clickListener: (Uri) -> Unit,
    private val soundList: List<Uri>,
    private var selectedUri: Uri? = null)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemRadioGroupPreferenceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SoundItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SoundItemViewHolder).bind(position)
    }

    override fun getItemCount(): Int {
        return soundList.size
    }

    /**
     * Rebinds every row, because both the previously checked row and the newly checked row can
     * change; a null uri leaves no row checked.
     */
    fun setSelected(uri: Uri?) {
        this.selectedUri = uri
        notifyDataSetChanged()
    }

    inner class SoundItemViewHolder(val binding: ItemRadioGroupPreferenceBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val uri = soundList.getOrNull(position)
            // An out-of-range position gives an empty title and a row whose click does nothing.
            binding.title.text = uri?.let { it.titleFromQuery() } ?: ""
            binding.customPrefRadioBtn.isChecked = uri == selectedUri
            // The radio button ignores taps, so the whole row handles clicks through the root
            // listener below.
            binding.customPrefRadioBtn.isClickable = false
            binding.root.setOnClickListener {
                uri?.let {
                    clickListener.invoke(it)
                }
            }
        }
    }
}
