/*
 * Lists business contacts by display name and passes a tapped contact to the click callback. The
 * adapter keeps its own copy of the list, which updateContacts replaces wholesale before redrawing
 * every row.
 */
package com.dortevik.mobile.ui.contacts.business.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.databinding.LayoutBuisnessContactItemBinding
import com.dortevik.mobile.utilities.getContactName

class BusinessContactsAdapter(
    private val contactClickListener: (Contact.Business) -> Unit
) : RecyclerView.Adapter<BusinessContactsAdapter.ViewHolder>() {

    private val contacts: MutableList<Contact.Business> = mutableListOf()

    inner class ViewHolder(val binding: LayoutBuisnessContactItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(contact: Contact.Business) {
            // The listener is set on each bind so a recycled row reports the contact it currently
            // shows.
            binding.root.setOnClickListener { contactClickListener.invoke(contact) }
            binding.businessContactName.text = contact.getContactName()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutBuisnessContactItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(contacts[position])
    }

    override fun getItemCount(): Int = contacts.size

    /**
     * A null list empties the display; notifyDataSetChanged redraws all rows because no per-item
     * diff is made.
     */
    fun updateContacts(businessContacts: List<Contact.Business>?) {
        contacts.clear()
        businessContacts?.also { contacts.addAll(it) }
        notifyDataSetChanged()
    }

}
