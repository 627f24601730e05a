/*
 * Shows transcript segments in a RecyclerView, with inactive rows drawn at half opacity, and
 * reports taps through clickListener. A caller assigns transcriptionList to replace the data, then
 * calls playingAt as playback moves. playingAt rewrites the isActive flag at the old and new
 * positions in place, and the whole list is redrawn after each change.
 */
package com.dortevik.mobile.ui.recording.player.transcriptions.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortevik.android.asl.utils.isPositionValid
import com.dortevik.mobile.databinding.ItemCallLogTranscriptionSegmentBinding

import java.util.Locale
import java.util.concurrent.TimeUnit

class RecordingsTranscriptionsAdapter(
    private val clickListener: (RecordingsTranscriptionVO) -> Unit
) : RecyclerView.Adapter<RecordingsTranscriptionsAdapter.ItemViewHolder>() {
    companion object {
        /**
         * Minutes then seconds, each zero-padded to at least two digits. Minutes are not capped at
         * 59, so 3725000 ms shows as 62:05.
         */
        private const val TIME_FORMAT = "%02d:%02d"

        private const val OPAQUE = 1f
        private const val SEMITRANSPARENT = 0.5f
    }

    var transcriptionList: List<RecordingsTranscriptionVO> = ArrayList()
        set(value) {
            field = value
            // Every assignment redraws all rows, because no diff is computed between the old and
            // new lists.
            notifyDataSetChanged()
        }

    /**
     * The old position is cleared before the new one is set, so if both indices are equal the row
     * ends up active. updatePlayingBubble ignores positions that fall outside the list.
     */
    fun playingAt(currentActivePosition: Int, oldActivePosition: Int) {
        updatePlayingBubble(oldActivePosition, false)
        updatePlayingBubble(currentActivePosition, true)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemCallLogTranscriptionSegmentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(transcriptionList[position])
    }

    override fun getItemCount(): Int {
        return transcriptionList.size
    }

    inner class ItemViewHolder(
        val binding: ItemCallLogTranscriptionSegmentBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(transcription: RecordingsTranscriptionVO) {
            // The listener is set again on every bind, so a recycled holder reports the segment it
            // is showing now and not one it showed earlier.
            binding.root.setOnClickListener {
                clickListener(transcription)
            }

            // Full opacity marks the segment currently playing. All other rows are dimmed to half.
            binding.root.alpha = if (transcription.isActive) OPAQUE else SEMITRANSPARENT

            binding.title.text = formatSpeakerWithTime(transcription.speaker, transcription.startTimeMs)
            binding.body.text = transcription.text
        }

        private fun formatSpeakerWithTime(speaker: String, startTimeMs: Long): String {
            val minutes = TimeUnit.MILLISECONDS.toMinutes(startTimeMs)
            // Modulo 60 keeps only the seconds left after whole minutes, for example 125000 ms
            // gives 2 minutes and 5 seconds.
            val seconds = TimeUnit.MILLISECONDS.toSeconds(startTimeMs) % 60

            val time = String.format(Locale.US, TIME_FORMAT, minutes, seconds)
            return "$speaker, $time"
        }
    }

    private fun updatePlayingBubble(
        position: Int,
        isPlaying: Boolean
    ) {
        // The element is replaced by a copy with the new flag because the data class properties
        // are read-only. The list must support set, since it is cast to MutableList.
        if (transcriptionList.isPositionValid(position)) {
            (transcriptionList as MutableList)[position] =
                transcriptionList[position].copy(isActive = isPlaying)
        }
    }
}
