/*
 * Shows an editable list of business email addresses or phone numbers, each row pairing a text
 * field with a label dropdown, and reports edits, label choices and removals through the
 * constructor callbacks. Each bind first clears the row's watcher and text, then fills in data,
 * label, remove action and focus. The active text watcher is kept in the edit field's tag so the
 * next bind can detach it.
 */
package com.dortevik.mobile.ui.contacts.business.view

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutBusinessEmailBinding
import com.dortevik.mobile.databinding.LayoutBusinessPhoneBinding
import com.dortevik.mobile.ui.contacts.business.viewmodel.BusinessContactItemVO
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher

/**
 * Type picks the row layout and the label list; countryCode is passed only to the phone number
 * formatting watcher.
 */
internal class BusinessContactItemsAdapter(
    private val type: Type,
    private val countryCode: String? = null,
    private val onChangeLabel: (id: Int, label: String) -> Unit,
    private val onChangeContactData: (id: Int, contactData: String) -> Unit,
    private val onRemoveItem: (id: Int) -> Unit
) : ListAdapter<BusinessContactItemVO, BusinessContactItemsAdapter.AbstractItemViewHolder>(
    BusinessContactItemDiffCallback()
) {

    enum class Type { Email, Phone }

    /**
     * Created on the first onCreateViewHolder together with labels and shared by every row's
     * dropdown, so setupLabel depends on a holder having been created first.
     */
    private var labelAdapter: ArrayAdapter<String>? = null
    private var labels: List<String> = emptyList()

    class BusinessContactItemDiffCallback : DiffUtil.ItemCallback<BusinessContactItemVO>() {

        override fun areItemsTheSame(oldItem: BusinessContactItemVO, newItem: BusinessContactItemVO): Boolean {
            return oldItem.id == newItem.id
        }

        // Relies on BusinessContactItemVO's equals, so a change to any compared field rebinds that
        // row.
        override fun areContentsTheSame(oldItem: BusinessContactItemVO, newItem: BusinessContactItemVO): Boolean {
            return oldItem == newItem
        }

    }

    inner class EmailViewHolder(val binding: LayoutBusinessEmailBinding) : AbstractItemViewHolder(binding) {
        override val contactDataInput: TextInputLayout get() = binding.itemTextLayout
        override val contactDataEdit: TextInputEditText get() = binding.itemTextEdit
        override val labelInput: AutoCompleteTextView get() = binding.itemTypeInput

        override fun setupContactData(item: BusinessContactItemVO) {
            super.setupContactData(item)

            // Attached only after super has written the text, so loading the stored value is not
            // reported back through onChangeContactData.
            contactDataEdit.tag = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) = onChangeContactData(item.id, s.toString())
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            }

            contactDataEdit.addTextChangedListener(contactDataEdit.tag as TextWatcher)
        }
    }

    inner class NumberViewHolder(val binding: LayoutBusinessPhoneBinding) : AbstractItemViewHolder(binding) {
        override val contactDataInput: TextInputLayout get() = binding.itemTextLayout
        override val contactDataEdit: TextInputEditText get() = binding.itemTextEdit
        override val labelInput: AutoCompleteTextView get() = binding.itemTypeInput

        override fun setupContactData(item: BusinessContactItemVO) {
            super.setupContactData(item)

            (contactDataEdit.tag as? TextWatcher)?.also(contactDataEdit::removeTextChangedListener)

            // Uses the country code and the edit_text_number_max_length resource; the change is
            // reported after super.afterTextChanged, so the callback gets the text as that watcher
            // leaves it.
            contactDataEdit.tag = object : PhoneNumberFormattingTextWatcher(
                countryCode,
                contactDataEdit.context.resources.getInteger(R.integer.edit_text_number_max_length),
                false
            ) {
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    onChangeContactData(item.id, s.toString())
                }
            }

            contactDataEdit.addTextChangedListener(contactDataEdit.tag as TextWatcher)
        }
    }

    inner abstract class AbstractItemViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        abstract val contactDataInput: TextInputLayout
        abstract val contactDataEdit: TextInputEditText
        abstract val labelInput: AutoCompleteTextView

        /**
         * Removing the stored watcher before clearing the text keeps the empty string from being
         * reported as an edit of the item this recycled holder showed before.
         */
        fun resetViews() {
            (contactDataEdit.tag as? TextWatcher)?.also { contactDataEdit.removeTextChangedListener(it) }

            contactDataEdit.setText("")
            contactDataEdit.tag = null
            labelInput.setText("")
        }

        /**
         * The callbacks capture item.id, so edits are reported against the item bound here; focus
         * is requested only after data and label are in place.
         */
        fun bind(item: BusinessContactItemVO) {
            setupContactData(item)
            setupLabel(item)

            contactDataInput.setEndIconOnClickListener {
                // Clicks are ignored while the end icon is hidden; focus is cleared before the
                // item is removed.
                if (contactDataInput.isEndIconVisible) {
                    contactDataEdit.clearFocus()
                    onRemoveItem(item.id)
                }
            }

            if (item.isFocused) {
                contactDataEdit.requestFocus()
            }
        }

        private fun setupLabel(item: BusinessContactItemVO) {
            labelInput.setAdapter(labelAdapter)

            // Yields the label index to show, or -1 to leave the dropdown as it is. With labels
            // [A, B, C] and a null label while other items hold A and null, the used indexes are
            // {0, -1}, so B is picked; if all are taken, 0. A label not in the list maps to the
            // last label.
            val position: Int = when (val label = item.label) {
                // No label yet: take the first label no other item uses
                null -> {
                    val usedIndexes = currentList.map { labels.indexOf(it.label) }.toSet()
                    labels.indices.firstOrNull { it !in usedIndexes } ?: 0
                }
                "" -> labels.indexOf(label).takeIf { it >= 0 } ?: labels.lastIndex
                else -> {
                    when (labelInput.text.toString()) {
                        // The dropdown already shows this label, so nothing is set or reported.
                        label -> -1
                        else -> labels.indexOf(label).takeIf { it >= 0 } ?: labels.lastIndex
                    }
                }
            }

            if (position >= 0) {
                // Passing false sets the text without filtering the dropdown; reporting the label
                // stores a defaulted choice back on the item.
                labelInput.setText(labels[position], false)
                onChangeLabel(item.id, labels[position])
            }

            labelInput.setOnItemClickListener { _, _, position, _ ->
                onChangeLabel(item.id, labels[position])
            }
        }

        protected open fun setupContactData(item: BusinessContactItemVO) {
            // Skips the write when the field already holds the value.
            if (contactDataEdit.editableText.toString() != item.contactData) {
                contactDataEdit.setText(item.contactData)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // The label array is read from resources once per adapter, using the first parent's
        // context.
        if (labelAdapter == null) {
            labels = when (type) {
                Type.Email -> parent.context.resources.getStringArray(R.array.BusinessEmailTypes)
                Type.Phone -> parent.context.resources.getStringArray(R.array.BusinessPhoneTypes)
            }.toList()

            labelAdapter = ArrayAdapter(
                parent.context,
                R.layout.item_business_contact_dropdown_item,
                labels
            )
        }

        return when (type) {
            Type.Email -> EmailViewHolder(LayoutBusinessEmailBinding.inflate(inflater, parent, false))
            Type.Phone -> NumberViewHolder(LayoutBusinessPhoneBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: AbstractItemViewHolder, position: Int) {
        // Clearing first detaches the previous item's watcher, so bind starts from an empty
        // holder.
        holder.resetViews()
        holder.bind(getItem(position))
    }

}
