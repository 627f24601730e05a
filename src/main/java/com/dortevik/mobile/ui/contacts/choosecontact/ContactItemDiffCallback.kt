package com.dortevik.mobile.ui.contacts.choosecontact

import androidx.recyclerview.widget.DiffUtil
import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactVO

/**
 * A row stands for the same contact while its contact is equal; it is redrawn when the contact's
 * presence changes too.
 */
class ContactItemDiffCallback : DiffUtil.ItemCallback<ChooseContactVO>() {

    override fun areItemsTheSame(oldItem: ChooseContactVO, newItem: ChooseContactVO): Boolean =
        oldItem.contact == newItem.contact

    override fun areContentsTheSame(oldItem: ChooseContactVO, newItem: ChooseContactVO): Boolean =
        oldItem == newItem
}
