/*
 * Shows company extension contacts in a RecyclerView and reports taps back to whoever created the
 * adapter. Callers push a whole replacement list through updateContacts, which copies it into the
 * adapter's own list and redraws every row. Each row binds the name, the presence icon and text,
 * the extension or DID number, and an avatar loaded with Picasso. The click callback is fixed at
 * construction and receives the tapped row's full contact object.
 */
package com.dortevik.mobile.ui.company.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortevik.mobile.databinding.LayoutCompanyContactItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.company.models.CompanyContactVO
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatus
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getDidNumber
import com.squareup.picasso.Picasso

class CompanyContactsAdapter(
        private val contactClickListener: (CompanyContactVO) -> Unit)
    : RecyclerView.Adapter<CompanyContactsAdapter.ViewHolder>() {

    /**
     * Adapter-owned copy of the rows, so later changes to a caller's list do not show until
     * updateContacts runs again.
     */
    private val contacts = ArrayList<CompanyContactVO>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutCompanyContactItemBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(contacts[position])

    override fun getItemCount() = contacts.size

    fun updateContacts(companyContacts: List<CompanyContactVO>?) {
        // Clearing first means a null argument leaves the list empty rather than keeping the old
        // rows.
        contacts.clear()
        companyContacts?.let { contacts.addAll(it) }

        // Full refresh, because no diff between the old and new contents is computed.
        notifyDataSetChanged()
    }

    inner class ViewHolder(val binding: LayoutCompanyContactItemBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(contact: CompanyContactVO) {
            with(binding) {
                // The listener is set again on every bind because recycled holders would otherwise
                // report the contact they showed before.
                root.setOnClickListener { contactClickListener(contact) }
                companyContactName.text = contact.extensionContact.name
                userPresenceIcon.applyPresenceStatusIcon(contact.presenceStatus)
                userPresenceText.applyPresenceStatus(contact.presenceStatus, false)
                // Fall back to the DID number when the contact has no extension
                extensionNumber.text = contact.extensionContact.extension.ifBlank { contact.extensionContact.getDidNumber() }

                // The contact's own icon shows as a placeholder until Picasso finishes loading the
                // avatar into this view.
                Picasso.get().load(contact.extensionContact.avatarUrl)
                        .placeholder(contact.extensionContact.getContactIconId())
                        .transform(CircleTransform()).into(companyContactImage)
            }
        }
    }
}
