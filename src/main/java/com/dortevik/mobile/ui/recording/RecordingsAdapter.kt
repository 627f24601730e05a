/*
 * Lists recordings in a RecyclerView, and each row shows its number, duration and an active
 * marker. Tapping a row passes its mediaId to clickListener. Assigning recordingList redraws every
 * row.
 */
package com.dortevik.mobile.ui.recording

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ItemRecordingBinding

class RecordingsAdapter(private val clickListener: (String) -> Unit) :
        RecyclerView.Adapter<RecordingsAdapter.ItemViewHolder>() {

    var recordingList: List<RecordingVO> = listOf()
        set(list) {
            field = list
            // Redraws all rows, since no difference between the old and new lists is computed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemRecordingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(recordingList[position])
    }

    override fun getItemCount(): Int = recordingList.size

    inner class ItemViewHolder(val binding: ItemRecordingBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(recordingVO: RecordingVO) {
            with(binding) {
                root.setOnClickListener { clickListener(recordingVO.mediaId) }

                // indexOf compares by reference because RecordingVO is not a data class, so
                // entries holding equal values still get distinct numbers, starting at 1.
                name.text = root.context.getString(R.string.recording_num,
                        (recordingList.indexOf(recordingVO) + 1).toString())

                // INVISIBLE keeps the marker's space in the layout, unlike GONE.
                marker.visibility = if (recordingVO.isActive) View.VISIBLE else View.INVISIBLE
                // durationMs is cut to an Int before formatting.
                time.text = getFormatedTime(recordingVO.durationMs.toInt())
            }
        }
    }
}
