/*
 * Renders a list of ContactVO rows, each showing the contact's name, formatted first remote
 * number, circular avatar, presence icon and an error marker when delivery failed. The adapter
 * inflates each row's binding, and the ViewHolder fills it from the item at that position. Taps
 * pass the row's Contact to clickListener. ListAdapter uses ItemDiffCallback to work out row
 * changes when a new list is submitted.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkmessage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.databinding.ContactBulkItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.messaging.v2.bulkmessage.viewmodel.ContactVO
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.squareup.picasso.Picasso

class BulkContactAdapter(val clickListener: (contact: Contact) -> Unit) :
    ListAdapter<ContactVO, BulkContactAdapter.ViewHolder>(ItemDiffCallback()) {

    /**
     * Declared inner so bind can reach the adapter's clickListener and the shared
     * mCircleTransform.
     */
    inner class ViewHolder(val binding: ContactBulkItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(contactVO: ContactVO) {
            with(binding) {
                val context = root.context
                contact.setTitle(contactVO.contact.getContactName(context))
                // Needs at least one remote number, and the first entry must be a String;
                // otherwise the index or the cast throws.
                contact.setSubTitle(PhoneNumberFormatter.formatNumber(contactVO.threadId.remoteNumbers[0] as String))
                val avatarUri = contactVO.contact.getAvatarUri()
                @DrawableRes val avatarResId = contactVO.contact.getContactIconId()
                // The contact's icon resource shows until the avatar loads, then the image is
                // cropped to a circle.
                Picasso.get()
                    .load(avatarUri)
                    .placeholder(avatarResId)
                    .transform(mCircleTransform)
                    .into(avatar)
                userPresenceIcon.applyPresenceStatusIcon(contactVO.presenceStatus)
                error.visibility = if (contactVO.isDelivered) View.GONE else View.VISIBLE
                // The listener is set again on every bind, so a recycled holder reports its
                // current contact.
                root.setOnClickListener {
                    clickListener(contactVO.contact)
                }
            }
        }
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<ContactVO>() {
        override fun areItemsTheSame(oldItem: ContactVO, newItem: ContactVO): Boolean {
            // Rows count as the same item when sort names match, so two contacts with equal sort
            // names are treated as one row.
            return oldItem.contact.getSortName() == newItem.contact.getSortName()
        }

        override fun areContentsTheSame(oldItem: ContactVO, newItem: ContactVO): Boolean {
            // Rebinds a row only when ContactVO.equals reports a difference.
            return oldItem == newItem
        }
    }

    /**
     * Picasso transform to load images in circle shape.
     */
    private val mCircleTransform = CircleTransform()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Not attached to parent here because RecyclerView adds the view itself.
        return ViewHolder(ContactBulkItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
