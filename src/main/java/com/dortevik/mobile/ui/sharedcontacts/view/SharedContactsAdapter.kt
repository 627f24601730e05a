/*
 * Binds a list of shared contacts to rows that show the contact's name and a fixed icon, and
 * reports row taps through the constructor callback. updateContacts replaces the whole backing
 * list and asks for a full rebind. ViewHolder is an inner class so it can reach that callback.
 */
package com.dortevik.mobile.ui.sharedcontacts.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutContactItemBinding
import com.dortevik.mobile.ui.sharedcontacts.models.SharedContactVO

class SharedContactsAdapter(
    private val contactClickListener: (SharedContactVO) -> Unit
) : RecyclerView.Adapter<SharedContactsAdapter.ViewHolder>() {

    /**
     * updateContacts copies the entries into this list, so the adapter never keeps the caller's
     * list object.
     */
    private val contacts: ArrayList<SharedContactVO> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutContactItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(contacts[position])
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    /**
     * Passing null leaves the list empty, so getItemCount returns 0 and no rows show.
     */
    fun updateContacts(sharedContacts: List<SharedContactVO>?) {
        contacts.clear()
        if (sharedContacts != null) {
            contacts.addAll(sharedContacts)
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(val binding: LayoutContactItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(contact: SharedContactVO) {
            binding.apply {
                // The listener is set again on every bind, so a recycled row reports the contact
                // it now shows.
                root.setOnClickListener { contactClickListener(contact) }
                contactIcon.setImageDrawable(
                    ContextCompat.getDrawable(root.context, R.drawable.ic_shared_contact)
                )
                contactName.text = contact.name
                contactIcon.setImageResource(R.drawable.ic_shared_contact)
                // The presence indicator is always hidden on shared-contact rows.
                userPresenceIcon.visibility = View.GONE
            }
        }
    }
}
