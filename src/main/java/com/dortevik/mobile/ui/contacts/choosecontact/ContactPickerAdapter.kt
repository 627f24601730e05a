/*
 * Lists contacts for picking through a ListAdapter that diffs submitted ChooseContactVO lists with
 * ContactItemDiffCallback, and hands the chosen Contact to clickListener. A row is marked selected
 * when any of its numbers matches one in the checked list. Tapping a contact with more than one
 * phone number opens a dialog backed by DialogContactPickerAdapter over
 * item.contact.toFlatNumbers(), and the entry picked there is reported instead.
 */
package com.dortevik.mobile.ui.contacts.choosecontact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.mobile.databinding.LayoutContactItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactVO
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.getAllPhoneNumbers
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.squareup.picasso.Picasso

class ContactPickerAdapter(
    val clickListener: (Contact) -> Unit,
) : ListAdapter<ChooseContactVO, ContactPickerAdapter.ViewHolder>(ContactItemDiffCallback()) {

    /**
     * Numbers already chosen, matched with ContactUtils.compareNumbers rather than string
     * equality.
     */
    private var checkedList: List<String> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            LayoutContactItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * Nothing is redrawn here, so rows already on screen keep their old mark until they are bound
     * again.
     */
    fun setCheckedList(list: List<String>) {
        checkedList = list
    }

    inner class ViewHolder(val binding: LayoutContactItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val context = binding.root.context
        /**
         * Each view holder keeps its own transform for its avatar loads.
         */
        private val circleTransform: CircleTransform = CircleTransform()

        fun bind(item: ChooseContactVO) {
            // Read once per bind; the click handler captures this list to decide whether to show
            // the number dialog.
            val allPhoneNumbers = item.contact.getAllPhoneNumbers()
            with(binding) {
                markSelected.visibility = if (isContainContact(item.contact)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                contactName.text = item.contact.getContactName(context)
                Picasso.get()
                    .load(item.contact.getAvatarUri())
                    .placeholder(item.contact.getContactIconId())
                    .transform(circleTransform)
                    .into(binding.contactIcon)
                userPresenceIcon.applyPresenceStatusIcon(item.presenceStatus)
                root.setOnClickListener {
                    // A contact with several numbers lets the user pick one of them first
                    if (allPhoneNumbers.size > 1) {
                        // The dialog rows and this list share indices, so with three entries,
                        // tapping the second row reports listContacts[1].
                        val listContacts = item.contact.toFlatNumbers()
                        val adapter = DialogContactPickerAdapter(context, listContacts)
                        MaterialAlertDialogBuilder(context)
                            .setAdapter(adapter) { dialog, which ->
                                clickListener(listContacts[which])
                            }
                            .show()
                    } else clickListener(item.contact)
                }
            }
        }
    }

    /**
     * Anonymous is never marked, kinds with a single number test that number, and kinds with a
     * list are marked if any number matches.
     */
    private fun isContainContact(contact: Contact): Boolean {
        return when (contact) {
            Contact.Anonymous -> false
            is Contact.Personal -> contact.numbers.any { isContainNumber(it.number) }
            is Contact.Shared -> contact.numbers.any(::isContainNumber)
            is Contact.Remote -> isContainNumber(contact.number)
            is Contact.Business -> contact.numbers.any { isContainNumber(it.number) }
            is Contact.Extension -> contact.numbers.any { isContainNumber(it.number) }
            is Contact.Unknown -> isContainNumber(contact.number)
        }
    }

    /**
     * An empty checked list gives false for every number.
     */
    private fun isContainNumber(number: String): Boolean {
        return checkedList.any { ContactUtils.compareNumbers(number, it) }
    }
}
