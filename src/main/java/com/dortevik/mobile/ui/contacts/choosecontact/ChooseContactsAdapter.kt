/*
 * Shows contacts in a RecyclerView, one row per ChooseContactVO, with a circular avatar, a display
 * name, a labelled number and a presence icon, and passes a tapped row's Contact to the listener
 * given at construction. The list passed in is mutated in place by updateData, and
 * onBindViewHolder reads it by position, so it should change only through updateData.
 */
package com.dortevik.mobile.ui.contacts.choosecontact

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutChooseContactItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactVO
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.getNumberWithLabel
import com.squareup.picasso.Picasso

class ChooseContactsAdapter(
    private val contacts: MutableList<ChooseContactVO> = ArrayList(),
    private val contactClickListener: (Contact) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One transform instance is shared by every avatar load in this adapter.
     */
    private val circleTransform: CircleTransform = CircleTransform()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_choose_contact_item, parent, false)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns ContactViewHolder.
        with((holder as ContactViewHolder).binding) {
            val contactVO = contacts[position]
            showContactAvatar(contactImage, contactVO.contact)
            contactName.text = getContactName(contactVO.contact, holder.itemView.context)
            contactNumber.text = contactVO.contact.getNumberWithLabel()
            userPresenceIcon.applyPresenceStatusIcon(contactVO.presenceStatus)
            // The listener is set again on each bind, so a recycled row reports the contact now at
            // its position.
            root.setOnClickListener {
                contactClickListener.invoke(contactVO.contact)
            }
        }
    }

    /**
     * Extension contacts get their extension number and name combined through the ExtLabel string;
     * every other contact shows the name alone.
     */
    private fun getContactName(contact: Contact, context: Context): String {
        return if (contact is Contact.Extension) {
            context.getString(
                R.string.ExtLabel,
                contact.extension,
                contact.getContactName(context)
            )
        } else
            contact.getContactName(context)
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    private fun showContactAvatar(imageView: ImageView, contact: Contact) {
        Picasso.get()
            .load(contact.getAvatarUri())
            .placeholder(contact.getContactIconId())
            .transform(circleTransform)
            .into(imageView)
    }

    /**
     * Copies the new items into the existing list and signals a full change, so every visible row
     * rebinds without item animations.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newContacts: List<ChooseContactVO>) {
        contacts.clear()
        contacts.addAll(newContacts)
        notifyDataSetChanged()
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = LayoutChooseContactItemBinding.bind(itemView)
    }

}
