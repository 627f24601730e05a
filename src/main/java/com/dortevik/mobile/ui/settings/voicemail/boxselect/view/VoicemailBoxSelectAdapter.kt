/*
 * Shows voicemail boxes in a RecyclerView, one row per box, with the formatted box number as the
 * title and the box name as the subtitle. updateData replaces the whole list, and a tap on a row
 * passes that row's box to the click listener given at construction.
 */
package com.dortevik.mobile.ui.settings.voicemail.boxselect.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutVoicemailBoxItemBinding

class VoicemailBoxSelectAdapter(
        private var boxes: List<VoicemailBoxVO> = emptyList(),
        private val clickListener: (VoicemailBoxVO) -> Unit
) : RecyclerView.Adapter<VoicemailBoxSelectAdapter.BoxViewHolder>() {

    /**
     * The adapter keeps the passed list itself. notifyDataSetChanged rebinds every row because no
     * diff is computed.
     */
    fun updateData(voicemailBoxes: List<VoicemailBoxVO>) {
        boxes = voicemailBoxes
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : BoxViewHolder {
        val binding = LayoutVoicemailBoxItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BoxViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BoxViewHolder, position: Int) {
        val vo = boxes[position]
        val context = holder.binding.root.context
        with(holder.binding) {
            title.text = context.getString(R.string.PersonalBoxNumber, vo.number)
            subtitle.text = vo.name
            // The listener is set again on each bind, so a recycled row reports the box it now
            // shows rather than the one it showed before.
            root.setOnClickListener { clickListener.invoke(vo) }
        }
    }

    override fun getItemCount() = boxes.size

    inner class BoxViewHolder(val binding: LayoutVoicemailBoxItemBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
