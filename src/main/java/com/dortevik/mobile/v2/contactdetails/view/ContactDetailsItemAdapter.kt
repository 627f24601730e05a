/*
 * Shows a contact's detail rows from a plain list that updateData replaces wholesale. Each row
 * gets the item's data as text and a label picked by the item's type: fixed localized strings for
 * company, department, job title, notes and address, and the item's own label for emails. Only
 * email rows get their addresses linkified.
 */
package com.dortevik.mobile.v2.contactdetails.view

import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutContactDetailItemBinding
import com.dortevik.mobile.v2.contactdetails.viewmodel.AddressItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.CompanyItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.ContactDetailsItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.DepartmentItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.EmailItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.JobTitleItemVO
import com.dortevik.mobile.v2.contactdetails.viewmodel.NotesItemVO

class ContactDetailsItemAdapter(
    private var contactDetailsItems: List<ContactDetailsItemVO> = emptyList()
) :
    RecyclerView.Adapter<ContactDetailsItemAdapter.ContactDetailViewHolder>() {

    /**
     * The list is swapped and all rows rebound, since no diffing is done; the caller's list is
     * kept by reference.
     */
    fun updateData(data: List<ContactDetailsItemVO>) {
        contactDetailsItems = data
        notifyDataSetChanged()
    }

    inner class ContactDetailViewHolder(val binding: LayoutContactDetailItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContactDetailViewHolder {
        val binding = LayoutContactDetailItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ContactDetailViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ContactDetailViewHolder, position: Int) {
        val item = contactDetailsItems[position]
        val binding = holder.binding
        // The link mask only applies to text set after it, and recycled views must not keep it
        binding.data.autoLinkMask = if (item is EmailItemVO) Linkify.EMAIL_ADDRESSES else 0
        binding.data.text = item.data
        val context = holder.itemView.context
        // With no else branch this when must cover every subtype of ContactDetailsItemVO, so a new
        // subtype needs a case here.
        val label = when (item) {
                is CompanyItemVO -> context.getString(R.string.contact_details_company)
                is DepartmentItemVO -> context.getString(R.string.contact_details_department)
                is EmailItemVO -> item.label
                is JobTitleItemVO -> context.getString(R.string.contact_details_job_title)
                is NotesItemVO -> context.getString(R.string.Notes)
                is AddressItemVO -> context.getString(R.string.Address)
            }

        // An empty label, such as an email item without one, collapses the label view so no blank
        // gap remains.
        binding.label.visibility = if (label.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.label.text = label
    }

    override fun getItemCount(): Int {
        return contactDetailsItems.size
    }
}
