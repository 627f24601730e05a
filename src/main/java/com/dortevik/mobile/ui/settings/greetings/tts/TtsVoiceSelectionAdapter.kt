/*
 * Lists every TtsVoice value as a radio row and checks the one equal to the stored selection.
 * Tapping a row only reports its voice to the click listener, so the caller must call setSelected
 * to move the check.
 */
package com.dortevik.mobile.ui.settings.greetings.tts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.voicemail.greetings.domain.TtsVoice
import com.dortevik.mobile.databinding.ItemRadioGroupPreferenceBinding

class TtsVoiceSelectionAdapter(
  private val clickListener: (data: TtsVoice) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val voices = TtsVoice.values()

  private var selectedVoice: TtsVoice? = null

  fun setSelected(voice: TtsVoice?) {
    this.selectedVoice = voice
    // Rebinds all rows, since both the previously and newly checked rows change; a null selection
    // leaves every row unchecked.
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val binding = ItemRadioGroupPreferenceBinding
      .inflate(LayoutInflater.from(parent.context), parent, false)

    return VoiceItemViewHolder(binding)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as VoiceItemViewHolder).bind(position)
  }

  override fun getItemCount() = voices.size

  inner class VoiceItemViewHolder(
    val binding: ItemRadioGroupPreferenceBinding
  ) : RecyclerView.ViewHolder(binding.root) {

    fun bind(position: Int) {
      val voice = voices[position]
      binding.apply {
        title.text = voice.toUIString(itemView.context)
        customPrefRadioBtn.isChecked = (voice == selectedVoice)
        // Taps on the button itself would toggle it without reaching the row's listener.
        customPrefRadioBtn.isClickable = false
        root.setOnClickListener { clickListener(voice) }
      }
    }
  }
}
