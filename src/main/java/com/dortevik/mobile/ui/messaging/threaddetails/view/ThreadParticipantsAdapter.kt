/*
 * Shows thread participants in a RecyclerView as section headers and participant rows, taking
 * every row from a Groups value that updateData swaps in. Each row kind gets its own holder and
 * binding. Participant holders get this adapter as their action listener and report taps by
 * position. The adapter turns each position back into the row's item and forwards the tap to the
 * outer listener, but only for rows that have a contact.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.databinding.LayoutThreadParticipantItemBinding
import com.dortevik.mobile.databinding.LayoutThreadSectionItemBinding

class ThreadParticipantsAdapter(
    private val mContext: Context,
    private val participantActionListener: ParticipantActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ParticipantViewHolder.ActionListener {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Starts empty and is replaced whole by updateData; every position lookup goes through it.
     */
    private var participants = Groups()
    
    override fun getItemViewType(position: Int): Int {
        return when (participants.getItem(position)) {
            is ThreadParticipantVO.ParticipantVO -> VIEW_TYPE_PARTICIPANT
            is ThreadParticipantVO.SectionVO -> VIEW_TYPE_SECTION
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than participant falls through to a section holder.
        return when (viewType) {
            VIEW_TYPE_PARTICIPANT -> {
                val binding = LayoutThreadParticipantItemBinding.inflate(layoutInflater, parent, false)
                ParticipantViewHolder(binding, mContext, this)
            }
            else -> {
                val binding = LayoutThreadSectionItemBinding.inflate(layoutInflater, parent, false)
                SectionViewHolder(binding)
            }
        }
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = participants.getItem(position)
        // If the item kind and holder kind disagree, the row is left unbound.
        if (item is ThreadParticipantVO.ParticipantVO && holder is ParticipantViewHolder) {
            holder.bindParticipant(item)
        } else if (item is ThreadParticipantVO.SectionVO && holder is SectionViewHolder) {
            holder.bindParticipant(item)
        }
    }
    
    override fun getItemCount(): Int {
        return participants.count
    }
    
    fun updateData(participants: Groups) {
        this.participants = participants
        // Rebinds every row, because the new data carries no details of what changed.
        notifyDataSetChanged()
    }
    
    /**
     * Positions come from the holders and are resolved against the current data, so they must
     * match what updateData last set.
     */
    override fun participantSelected(position: Int) {
        val item = participants.getItem(position)
        if (item is ThreadParticipantVO.ParticipantVO && item.contact != null) {
            participantActionListener.participantSelected(item.contact)
        }
    }
    
    override fun callOptionSelected(position: Int) {
        val item = participants.getItem(position)
        // Rows without a contact are ignored here, even though only the number is forwarded.
        if (item is ThreadParticipantVO.ParticipantVO && item.contact != null) {
            participantActionListener.callOptionSelected(item.number)
        }
    }
    
    override fun sendOptionSelected(position: Int) {
        val item = participants.getItem(position)
        if (item is ThreadParticipantVO.ParticipantVO && item.contact != null) {
            participantActionListener.sendOptionSelected(item.number)
        }
    }
    
    interface ParticipantActionListener {
        fun participantSelected(participant: Contact)
        fun callOptionSelected(number: String)
        fun sendOptionSelected(number: String)
    }
    
    companion object {
        const val VIEW_TYPE_PARTICIPANT = 0
        const val VIEW_TYPE_SECTION = 1
    }
}
