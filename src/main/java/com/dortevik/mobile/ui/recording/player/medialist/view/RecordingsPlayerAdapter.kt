/*
 * Shows recordings as rows, each with a numbered title, an active marker, a duration and a caption
 * icon, and sends row and icon taps to the listener. Two pieces of adapter state drive every bind:
 * recordingList and isAudioPlaying. Changing either one rebinds all rows, which is how the active
 * row's marker animation starts or stops.
 */
package com.dortevik.mobile.ui.recording.player.medialist.view

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ItemRecordingBinding
import com.dortevik.mobile.ui.recording.player.view.getFormattedTime

class RecordingsPlayerAdapter(
    private val clickListener: RecordingPlayerAdapterListener
) : RecyclerView.Adapter<RecordingsPlayerAdapter.ItemViewHolder>() {

    /**
     * Shared by all holders; the marker animates only on the active row and only while this is
     * true.
     */
    private var isAudioPlaying = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemRecordingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(recordingList[position])
    }

    override fun getItemCount(): Int = recordingList.size

    var recordingList: List<RecordingVO> = ArrayList()
        set(value) {
            field = value
            // There is no diffing, so every assignment rebinds every visible row.
            notifyDataSetChanged()
        }

    interface RecordingPlayerAdapterListener {
        fun onRecordingClick(recordingVO: RecordingVO)
        fun onTranscriptionClick(recordingVO: RecordingVO)
    }

    fun setAudioPlaying(isPlaying: Boolean) {
        // Returning early on an unchanged state avoids a full rebind on repeated calls with the
        // same value.
        if (isAudioPlaying != isPlaying) {
            isAudioPlaying = isPlaying
            notifyDataSetChanged()
        }
    }

    fun isAudioPlaying() = isAudioPlaying

    inner class ItemViewHolder(
        val binding: ItemRecordingBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(recordingVO: RecordingVO) {
            binding.root.setOnClickListener { clickListener.onRecordingClick(recordingVO) }

            // The number is the first index of an equal item in recordingList plus one, so the
            // third item is titled 3. It comes from a linear search on each bind, not from the
            // holder's position.
            binding.name.text = binding.root.context.getString(
                R.string.RecordingTitle,
                recordingList.indexOf(recordingVO) + 1
            )

            // isInvisible keeps the marker's space, so titles line up whether or not a row is
            // active.
            binding.marker.isInvisible = !recordingVO.isActive

            (binding.marker.background as? AnimationDrawable)
                ?.apply {
                    // Stopping in every other case keeps a recycled view from still animating
                    // after it is rebound to an inactive row.
                    if (recordingVO.isActive && isAudioPlaying) {
                        start()
                    } else {
                        stop()
                    }
                }

            binding.time.text = recordingVO.durationMs.getFormattedTime()

            binding.ccIcon.setOnClickListener {
                clickListener.onTranscriptionClick(recordingVO)
            }
            // When there is no transcription the icon is gone, so its listener can't be triggered
            // even though it is set.
            binding.ccIcon.isVisible = recordingVO.hasTranscription
        }
    }
}
