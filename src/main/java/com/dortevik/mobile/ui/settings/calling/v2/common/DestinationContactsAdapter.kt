/*
 * Shows extension contacts as rows with a name, an extension number and a round avatar. The row
 * whose extension equals the preselected one gets a check mark. ViewHolder.bind fills each row and
 * wires a tap that passes the contact to the supplied callback. ItemDiffCallback diffs the list,
 * so callers change what is shown with submitList rather than by editing items.
 */
package com.dortevik.mobile.ui.settings.calling.v2.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.databinding.ForwardContactItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.utilities.getContactIconId
import com.squareup.picasso.Picasso

class DestinationContactsAdapter(
    private val contactClickListener: (Contact.Extension) -> Unit,
    private val selectedExtension: Contact.Extension?
) :
    ListAdapter<Contact.Extension, DestinationContactsAdapter.ViewHolder>(ItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ForwardContactItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(val binding: ForwardContactItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(contact: Contact.Extension) {

            // This is set on every bind because holders are reused for other contacts, and the
            // lambda captures the contact now bound.
            binding.root.setOnClickListener {
                contactClickListener(contact)
            }

            binding.contactInfo.title = contact.name
            binding.contactInfo.subTitle = contact.extension

            // The contact-type icon shows until the avatar loads, and CircleTransform crops the
            // image to a circle.
            Picasso.get().load(contact.avatarUrl).placeholder(contact.getContactIconId())
                .transform(CircleTransform()).into((binding.companyContactImage))

            // The match uses only the extension string. When selectedExtension is null, no row is
            // marked.
            binding.checkMark.visibility =
                if (selectedExtension != null && selectedExtension.extension == contact.extension) View.VISIBLE else View.GONE
        }
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<Contact.Extension>() {
        override fun areItemsTheSame(
            oldItem: Contact.Extension,
            newItem: Contact.Extension
        ): Boolean {
            // Row identity is the numbers field, so a contact with the same numbers but a new name
            // counts as the same row and is rebound in place.
            return oldItem.numbers == newItem.numbers
        }

        override fun areContentsTheSame(
            oldItem: Contact.Extension,
            newItem: Contact.Extension
        ): Boolean {
            return oldItem == newItem
        }
    }
}
