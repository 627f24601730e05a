/*
 * Binds one thread participant into a list row: a name or extension, an optional number line, a
 * presence icon and a circular avatar. Click listeners and the tinted call icon are set once when
 * the holder is created. Each call to bindParticipant then sets clickability and call-button
 * visibility for the participant variant. Taps on the row and the call button reach the listener
 * with the holder's current adapter position.
 */
package com.dortevik.mobile.ui.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutThreadParticipantItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.chat.details.ThreadDetailsChatUserVO
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.SystemUtils
import com.squareup.picasso.Picasso

class ParticipantViewHolder(
    private val binding: LayoutThreadParticipantItemBinding,
    private val actionListener: ActionListener?
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    interface ActionListener {
        fun participantSelected(position: Int)

        fun callOptionSelected(position: Int)
    }

    init {
        binding.rootView.setOnClickListener(this)
        // The send-message action stays hidden for every participant row; nothing in this holder
        // ever shows it again.
        binding.sendMessageAction.visibility = View.GONE
        setupActionButtons()
    }

    override fun onClick(v: View) {
        val position = absoluteAdapterPosition

        // Taps are dropped when there is no listener, or when the position is NO_POSITION, as it
        // is for a holder that is no longer bound to an adapter item.
        if (actionListener == null || position == RecyclerView.NO_POSITION) return

        when (v.id) {
            R.id.root_view -> actionListener.participantSelected(position)
            R.id.call_action -> actionListener.callOptionSelected(position)
        }
    }

    fun bindParticipant(participant: ThreadDetailsChatUserVO) {
        var name: String
        var number: String
        var photoUrl: String?
        var image: Int = R.drawable.ic_contact_extension
        var presenceStatus: PresenceStatus = PresenceStatus.EMPTY

        when (participant) {
            is ThreadDetailsChatUserVO.DeletedUserVO -> {
                // Every branch sets clickability and call visibility itself, because a recycled
                // holder would otherwise keep the state of its previous participant.
                binding.rootView.isClickable = false
                binding.callAction.visibility = View.GONE
                name = binding.root.context.getString(R.string.Deleted)
                number = ""
                photoUrl = null
                image = R.drawable.ic_contact_deleted
            }
            is ThreadDetailsChatUserVO.OwnerUserVO -> {
                binding.rootView.isClickable = true
                binding.callAction.visibility = View.VISIBLE
                name = participant.user.userName
                number = participant.user.extension
                photoUrl = participant.user.avatarUrl
                presenceStatus = participant.presenceStatus
            }
            is ThreadDetailsChatUserVO.YouUserVO -> {
                binding.rootView.isClickable = false
                binding.callAction.visibility = View.GONE
                name = binding.root.context.getString(R.string.You)
                number = participant.user.extension
                photoUrl = participant.user.avatarUrl
                presenceStatus = participant.presenceStatus
            }
        }

        // Without a name the extension takes its place and the number line is hidden
        val hasName = name.isNotEmpty()
        // Example: an empty name with extension "204" shows "204" as the name and hides the number
        // line.
        binding.contactName.text = if (hasName) name else number

        if (hasName && number.isNotEmpty()) {
            binding.contactNumber.text = number
            binding.contactNumber.visibility = View.VISIBLE
        } else {
            binding.contactNumber.visibility = View.GONE
        }

        binding.userPresenceIcon.applyPresenceStatusIcon(presenceStatus)

        // With a null photoUrl, Picasso makes no request and shows the placeholder, which is the
        // deleted-contact drawable for deleted users and the extension drawable otherwise.
        Picasso.get()
            .load(photoUrl)
            .placeholder(image)
            .transform(CircleTransform())
            .into(binding.contactIcon)
    }

    private fun setupActionButtons() {
        binding.callAction.setImageDrawable(
            SystemUtils.getColorizedDrawable(binding.root.context, R.drawable.ic_call_24dp, R.color.message_grey_color)
        )
        binding.callAction.setOnClickListener(this)
    }
}
