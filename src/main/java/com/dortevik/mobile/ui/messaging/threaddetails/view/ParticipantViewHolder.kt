/*
 * Shows one thread participant row and forwards taps to an ActionListener by adapter position. The
 * constructor tints the call and message icons and registers this holder as the click listener for
 * them and the row root, so onClick dispatches on the tapped view's id. bindParticipant is called
 * for each row to refresh name, number, presence and avatar, and decides whether the actions and
 * row taps are active.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutThreadParticipantItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.SystemUtils
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.squareup.picasso.Picasso

class ParticipantViewHolder(private val binding: LayoutThreadParticipantItemBinding,
                            private val mContext: Context,
                            private val mActionListener: ActionListener) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {

    private val circleTransform: CircleTransform = CircleTransform()

    init {
        binding.rootView.setOnClickListener(this)
        setupActionButtons()
    }

    override fun onClick(view: View) {
        // Position is read at tap time rather than stored at bind; NO_POSITION means the holder
        // has no current adapter position, and such taps are dropped.
        val position = absoluteAdapterPosition
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        when (view.id) {
            R.id.root_view -> mActionListener.participantSelected(position)
            R.id.send_message_action -> mActionListener.sendOptionSelected(position)
            R.id.call_action -> mActionListener.callOptionSelected(position)
        }
    }

    fun bindParticipant(participant: ThreadParticipantVO.ParticipantVO) {
        val contact = participant.contact
        val isContactAvailable = contact != null
        // Row taps and both action buttons depend on showActions; the buttons are hidden, while
        // the row is only made non-clickable.
        binding.rootView.isClickable = participant.showActions
        // Deleted participants show a fixed label; otherwise the contact's name is used, and the
        // text is null when contact is null.
        binding.contactName.text = if (participant.isDeleted)
            binding.root.context.resources.getString(R.string.Deleted)
        else
            contact?.getContactName(binding.root.context)
        // The number is formatted and shown only when a contact exists; otherwise the field is
        // hidden without its text being rewritten.
        if (isContactAvailable) {
            binding.contactNumber.text = PhoneNumberFormatter.getFullFormattedNumber(participant.number, false)
        }
        binding.contactNumber.visibility = if (isContactAvailable) View.VISIBLE else View.GONE
        binding.sendMessageAction.visibility = if (participant.showActions) View.VISIBLE else View.GONE
        binding.callAction.visibility = if (participant.showActions) View.VISIBLE else View.GONE
        binding.userPresenceIcon.applyPresenceStatusIcon(participant.presenceStatus)
        Picasso.get()
                .load(contact?.getAvatarUri())
                .placeholder(
                        when {
                            participant.isDeleted -> R.drawable.ic_contact_deleted
                            participant.isYouContact -> R.drawable.ic_contact_extension
                            else -> contact.getContactIconId()
                        }
                )
                .transform(circleTransform)
                .into(binding.contactIcon)
    }

    private fun setupActionButtons() {
        binding.callAction.setImageDrawable(SystemUtils.getColorizedDrawable(mContext, R.drawable.ic_call_24dp, R.color.message_grey_color))
        binding.callAction.setOnClickListener(this)
        binding.sendMessageAction.setImageDrawable(SystemUtils.getColorizedDrawable(mContext, R.drawable.ic_message_white_24dp, R.color.message_grey_color))
        binding.sendMessageAction.setOnClickListener(this)
    }

    interface ActionListener {
        fun participantSelected(position: Int)
        fun sendOptionSelected(position: Int)
        fun callOptionSelected(position: Int)
    }
}
