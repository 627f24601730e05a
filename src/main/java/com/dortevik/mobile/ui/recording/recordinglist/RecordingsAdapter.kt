/*
 * Binds recordings to RecyclerView rows. Each row shows the contact name, formatted as a phone
 * number where possible, along with a relative start time, a direction icon and a circular avatar
 * loaded with Picasso. setRecordings replaces the list wholesale and redraws every row. A tap on a
 * row passes that row's recording to the click callback given to the constructor.
 */
package com.dortevik.mobile.ui.recording.recordinglist

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.android.asl.utils.tryToFormatPhoneNumber
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ItemCallRecordingBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.utilities.RelativeDateTimeUtils
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.squareup.picasso.Picasso

private const val DRAWABLE_INBOUND_RES = R.drawable.ic_call_inbound
private const val DRAWABLE_OUTBOUND_RES = R.drawable.ic_call_outbound

class RecordingsAdapter(private val cdrClickListener: (recording: RecordingWithContactDomainModel) -> Unit)
    : RecyclerView.Adapter<RecordingsAdapter.RecordingsViewHolder>() {

    private var recordingList = listOf<RecordingWithContactDomainModel>()
    /**
     * A single transform instance is reused for every avatar request across all rows.
     */
    private val circleTransform = CircleTransform()

    /**
     * Swapping the reference and calling notifyDataSetChanged rebinds all visible rows without
     * item-level diffing, and the adapter keeps the caller's list reference rather than a copy.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setRecordings(recordings: List<RecordingWithContactDomainModel>) {
        recordingList = recordings
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecordingsViewHolder(ItemCallRecordingBinding.inflate(
            LayoutInflater.from(parent.context), parent, false), parent.context)

    override fun onBindViewHolder(holder: RecordingsViewHolder, position: Int) {
        holder.bind(recordingList[position])
    }

    override fun getItemCount() = recordingList.size

    inner class RecordingsViewHolder(val binding: ItemCallRecordingBinding, val context: Context)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(recording: RecordingWithContactDomainModel) {
            // The listener is set again on each bind, so a recycled view reports the recording it
            // currently shows rather than an earlier one.
            binding.root.setOnClickListener { cdrClickListener.invoke(recording) }
            binding.name.text = tryToFormatPhoneNumber(recording.contact.getContactName(context))
            binding.date.text = RelativeDateTimeUtils.formatDateTime(context, recording.startTimeMs)
            binding.type.setImageResource(if (recording.isIncoming) DRAWABLE_INBOUND_RES else DRAWABLE_OUTBOUND_RES)
            // The contact icon is shown as a placeholder until the avatar loads, and the loaded
            // image passes through circleTransform before it reaches the view.
            Picasso.get()
                .load(recording.contact.getAvatarUri())
                .placeholder(recording.contact.getContactIconId())
                .transform(circleTransform)
                .into(binding.avatar)
        }
    }
}
