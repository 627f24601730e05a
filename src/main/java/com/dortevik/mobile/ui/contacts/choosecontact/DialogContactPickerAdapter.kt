/*
 * Builds the rows of the number choice dialog, one per Contact in listContacts, each showing that
 * contact's first number, formatted, above a label. The label is the number's own label where the
 * contact kind has one, a direct or fax string for extensions, and otherwise PhoneOrder with the
 * row position.
 */
package com.dortevik.mobile.ui.contacts.choosecontact

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.formatPhoneNumber
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.NumberDialogItemBinding
import com.dortevik.mobile.utilities.getAllPhoneNumbers

class DialogContactPickerAdapter(
    context: Context,
    private val listContacts: List<Contact>
) : ArrayAdapter<Contact>(context, R.layout.number_dialog_item, listContacts) {


    /**
     * convertView is not used; each call inflates a new row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding =
            NumberDialogItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ViewHolder(binding)
        holder.bind(listContacts[position], position)
        return holder.itemView
    }

    /**
     * Extends RecyclerView.ViewHolder only to carry the binding and the itemView that getView
     * returns.
     */
    inner class ViewHolder(val binding: NumberDialogItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * order is the zero-based row position, so the first row's fallback label is PhoneOrder
         * formatted with 0.
         */
        fun bind(contact: Contact, order: Int) {
            val allNumbers = contact.getAllPhoneNumbers()
            with(binding) {
                // Each entry needs at least one number, since index 0 is read without a check.
                number.text = formatPhoneNumber(allNumbers[0])
                label.text = when (contact) {
                    Contact.Anonymous,
                    is Contact.Remote,
                    is Contact.Shared,
                    is Contact.Unknown -> root.context.getString(R.string.PhoneOrder, order)
                    is Contact.Business -> contact.numbers[0].label ?: root.context.getString(R.string.PhoneOrder, order)
                    is Contact.Personal -> contact.numbers[0].label ?: root.context.getString(R.string.PhoneOrder, order)
                    is Contact.Extension -> {
                        // Extension numbers are labelled by their kind, direct or fax, not by
                        // position.
                        when (contact.numbers[0]) {
                            is ExtensionNumber.DirectNumber -> root.context.getString(R.string.DirectNumber)
                            is ExtensionNumber.FaxNumber -> root.context.getString(R.string.Fax)
                        }
                    }
                }
            }
        }
    }
}
