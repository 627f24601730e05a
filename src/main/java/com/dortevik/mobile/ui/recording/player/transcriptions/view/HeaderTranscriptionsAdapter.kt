/*
 * Shows at most one header row in a RecyclerView: a summary text in a card that the user can
 * expand or collapse. setSum stores the text and rebinds the whole list. The row exists only while
 * the text is non-blank. Each new holder starts expanded, and the icon toggles from the content's
 * current visibility.
 */
package com.dortevik.mobile.ui.recording.player.transcriptions.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.dortevik.mobile.databinding.HeaderCallLogTranscriptionBinding

class HeaderTranscriptionsAdapter : RecyclerView.Adapter<HeaderTranscriptionsAdapter.ViewHolder>() {

    private var summary: String? = null

    /**
     * Any null or blank value drops the row count to zero, so the header disappears.
     */
    fun setSum(text: String?) {
        summary = text
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            HeaderCallLogTranscriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(summary)
    }

    override fun getItemCount(): Int {
        return if (summary.isNullOrBlank()) 0 else 1
    }

    class ViewHolder(val binding: HeaderCallLogTranscriptionBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            applyExpanded(true)
            binding.expandCollapseIcon.setOnClickListener {
                // The content's visibility is the only record of the expanded state, and bind
                // never resets it, so a rebound holder keeps its last state.
                val isExpanded = binding.summaryContent.isVisible
                applyExpanded(!isExpanded)
            }
        }

        fun bind(summary: String?) {
            binding.summaryCard.isVisible = !summary.isNullOrBlank()
            binding.summaryContent.text = summary
        }

        private fun applyExpanded(isExpanded: Boolean) {
            binding.separator.isVisible = isExpanded
            binding.summaryContent.isVisible = isExpanded
            // Turns the icon 180 degrees when expanded and back to 0 when collapsed.
            binding.expandCollapseIcon.rotation = if (isExpanded) EXPAND_ROTATION else COLLAPSE_ROTATION
        }
    }

    companion object {
        private const val EXPAND_ROTATION = 180f
        private const val COLLAPSE_ROTATION = 0f
    }
}
