/*
 * Shows thread participants in a list and reports taps to a listener. Each view holder gets the
 * adapter as its action listener, which receives a row position. The adapter looks up the
 * participant at that position and forwards its user model only for the "you" and owner kinds.
 * Presence updates change the held items in place and then redraw every row.
 */
package com.dortevik.mobile.ui.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.chat.models.ChatUserDomainModel
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.android.asl.utils.CollectionUtils
import com.dortevik.mobile.databinding.LayoutThreadParticipantItemBinding
import com.dortevik.mobile.ui.chat.details.ThreadDetailsChatUserVO

/**
 * Adapter for thread participants that displays participants list
 */
class ThreadParticipantsAdapter(
    context: Context,
    private val participantActionListener: ParticipantActionListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ParticipantViewHolder.ActionListener {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Starts empty so that the item count and lookups work before the first updateData call.
     */
    private var items: List<ThreadDetailsChatUserVO> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutThreadParticipantItemBinding.inflate(layoutInflater, parent, false)
        return ParticipantViewHolder(view, this)
    }

    /**
     * Only ParticipantViewHolder rows are bound, and that is the only holder type this adapter
     * creates.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ParticipantViewHolder) {
            val vo = items[position]
            holder.bindParticipant(vo)
        }
    }

    override fun getItemCount() = items.size

    fun updateData(participants: List<ThreadDetailsChatUserVO>) {
        // The given list is kept as is, not copied, and every row is redrawn.
        items = participants
        notifyDataSetChanged()
    }

    fun updateData(statuses: UsersPresenceDomainModel) {
        // With no items there is nothing to update or redraw.
        if (CollectionUtils.isNullOrEmpty(items)) {
            return
        }
        items.forEach {
            it.updatePresenceStatus(statuses)
        }
        notifyDataSetChanged()
    }

    // ParticipantViewHolder.ActionListener interface
    override fun participantSelected(position: Int) {
        // The position must be within items. Deleted users are matched by equality and ignored,
        // and so is any other kind not listed here.
        val vo = items[position]
        if (vo is ThreadDetailsChatUserVO.YouUserVO) {
            participantActionListener.participantSelected(vo.user)
        } else if (vo is ThreadDetailsChatUserVO.OwnerUserVO) {
            participantActionListener.participantSelected(vo.user)
        } else if (vo == ThreadDetailsChatUserVO.DeletedUserVO) {
            return
        }
    }

    override fun callOptionSelected(position: Int) {
        // Uses the same dispatch as participantSelected, but forwards the call option instead.
        val vo = items[position]
        if (vo is ThreadDetailsChatUserVO.YouUserVO) {
            participantActionListener.callOptionSelected(vo.user)
        } else if (vo is ThreadDetailsChatUserVO.OwnerUserVO) {
            participantActionListener.callOptionSelected(vo.user)
        } else if (vo == ThreadDetailsChatUserVO.DeletedUserVO) {
            return
        }
    }

    /**
     * Used to notify about user action over participant in the list
     */
    interface ParticipantActionListener {
        /**
         * Participant has selected from the list
         */
        fun participantSelected(participant: ChatUserDomainModel)

        /**
         * User selected call option of the participant from the list
         */
        fun callOptionSelected(participant: ChatUserDomainModel)
    }
}
