/*
 * Shows keypad contact matches in a RecyclerView, one row per KeypadContactVO, with the contact's
 * name, formatted number, circular avatar and presence icon. The owner replaces the whole list
 * through setData, and each bind reads the row's contact through utility extensions. Tapping a row
 * passes the contact's raw, unformatted number to the click callback that the owner supplies.
 */
package com.dortevik.mobile.ui.keypad.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.keypad.viewmodel.KeypadContactVO
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.getNumber
import com.squareup.picasso.Picasso

class KeypadContactsAdapter(
    private val context: Context,
    private var contactsWithPresence: List<KeypadContactVO>,
    private val clickListener: (String) -> Unit
) :
    RecyclerView.Adapter<KeypadContactsAdapter.ContactHolder>() {

    class ContactHolder(view: View) : RecyclerView.ViewHolder(view) {
        var contact: CustomTwoLineTextView = view.findViewById(R.id.contact)
        var image: ImageView = view.findViewById(R.id.contact_icon)
        var userPresence: ImageView = view.findViewById(R.id.user_presence_icon)
    }

    /**
     * One transform instance is reused by every avatar load to crop images to circles.
     */
    private val mCircleTransform = CircleTransform()

    fun setData(newContacts: List<KeypadContactVO>) {
        contactsWithPresence = newContacts
        // There is no diffing, so every visible row is rebound after a swap.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_contacts_with_numbers_item, parent, false)
        // Clears any background the inflated layout sets, so rows sit on the parent's background.
        view.setBackgroundResource(android.R.color.transparent)
        return ContactHolder(view)
    }

    override fun onBindViewHolder(holder: ContactHolder, position: Int) {
        val contactWithPresence = contactsWithPresence[position]

        holder.contact.title = contactWithPresence.contact.getContactName(context)
        val avatarUri = contactWithPresence.contact.getAvatarUri()
        val iconId = contactWithPresence.contact.getContactIconId()
        // The contact icon shows until the avatar loads. Picasso ties the request to the
        // ImageView, so a recycled row's earlier load is replaced.
        Picasso.get().load(avatarUri)
            .placeholder(iconId)
            .transform(mCircleTransform)
            .into(holder.image)
        val number = contactWithPresence.contact.getNumber()
        // An empty number clears the subtitle.
        if (number.isNotEmpty()) {

            holder.contact.subTitle = PhoneNumberFormatter.formatNumber(number)
        } else {
            holder.contact.subTitle = ""
        }
        // The listener is set on every bind, so a recycled holder never keeps the previous
        // contact's number. An empty number is still passed on.
        holder.itemView.setOnClickListener {
            clickListener(number)
        }
        holder.userPresence.applyPresenceStatusIcon(contactWithPresence.presenceStatus)
    }

    override fun getItemCount() = contactsWithPresence.size
}
