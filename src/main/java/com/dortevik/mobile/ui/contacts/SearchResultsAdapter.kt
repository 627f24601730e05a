/*
 * Shows contact search results in a RecyclerView as a mix of group title rows and contact rows.
 * Each SearchResultVO is a contact row when it carries a contactModel and a title row otherwise.
 * updateResults replaces the whole list. getItemViewType picks the row kind for each position,
 * onCreateViewHolder inflates the matching holder, and bind fills it in. Contact rows keep the
 * bound ContactModel so that a tap can hand it to the listener given to the constructor.
 */
package com.dortevik.mobile.ui.contacts

import android.net.Uri
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.contacts.viewobjects.SearchResultVO
import com.squareup.picasso.Picasso

internal class SearchResultsAdapter(
    private val listener: (ContactModel) -> Unit
) : RecyclerView.Adapter<SearchResultsAdapter.SearchResultsHolder>() {

    /**
     * Filled only through updateResults, which copies the given items into this list instead of
     * keeping the caller's list.
     */
    private val searchResults = mutableListOf<SearchResultVO>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultsHolder = when (viewType) {
        CONTACT_TYPE -> ContactResultHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.search_contact_result_item,
                parent,
                false
            )
        )

        else -> SearchResultTitle(
            LayoutInflater.from(parent.context).inflate(
                R.layout.search_result_title_item,
                parent,
                false
            )
        )
    }

    /**
     * Any entry without a contactModel is treated as a title, and onCreateViewHolder sends every
     * type other than CONTACT_TYPE to the title layout.
     */
    override fun getItemViewType(position: Int) =
        if (searchResults[position].contactModel != null) CONTACT_TYPE else GROUP_TYPE

    override fun onBindViewHolder(holder: SearchResultsHolder, position: Int) {
        holder.bind(searchResults[position])
    }

    override fun getItemCount(): Int = searchResults.size

    /**
     * Clears and refills the list in place, then redraws every row because no per-item changes are
     * computed; an empty list leaves no rows.
     */
    fun updateResults(items: List<SearchResultVO>) {
        searchResults.clear()
        searchResults.addAll(items)
        notifyDataSetChanged()
    }

    abstract inner class SearchResultsHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: SearchResultVO)
    }

    inner class SearchResultTitle(itemView: View) : SearchResultsHolder(itemView) {

        private val contactGroupLabel: TextView = itemView.findViewById(R.id.contact_group)

        override fun bind(item: SearchResultVO) {
            contactGroupLabel.text = item.groupTitle
        }
    }

    inner class ContactResultHolder(itemView: View) : SearchResultsHolder(itemView),
        View.OnClickListener {

        private val icon: ImageView = itemView.findViewById(R.id.contact_icon)
        private val contactName: TextView = itemView.findViewById(R.id.contact_name)
        private val phoneNumber: TextView = itemView.findViewById(R.id.phone_number)
        private val curcleTransform = CircleTransform()
        /**
         * Set by bind and read by onClick, so it is null until a bind with a contact has run, and
         * a tap before that does nothing.
         */
        private var contact: ContactModel? = null

        init {
            itemView.setOnClickListener(this)
        }

        override fun bind(item: SearchResultVO) {
            // getItemViewType routes entries without a contact to the title holder, so this check
            // only returns early and binds nothing.
            val itemContact = item.contactModel ?: return
            contact = itemContact

            contactName.text = itemContact.name

            // The contact photo is requested through a lookup URI built from the contact's
            // lookupKey.
            val contactUrlIcon = Uri.withAppendedPath(
                ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                itemContact.lookupKey
            )

            // Number types 0 and 3 give the shown number, type 2 the extension
            val number = itemContact.numbers
                .firstOrNull { it.type == 0 || it.type == 3 }
                ?.number
                ?: ""
            val extension = itemContact.numbers.firstOrNull { it.type == 2 }?.number

            // An extension changes both the text format and the placeholder. For example, number
            // "100" with extension "42" uses phone_number_with_extension and the group icon, while
            // a contact with no type-2 entry uses phone_number and the default icon. With no type
            // 0 or 3 entry, number is an empty string.
            var defaultIcon = R.drawable.circuit_switch_default
            if (extension != null) {
                phoneNumber.text = itemView.context.getString(
                    R.string.phone_number_with_extension,
                    number,
                    extension
                )
                defaultIcon = R.drawable.ic_contacts_group
            } else {
                phoneNumber.text = itemView.context.getString(
                    R.string.phone_number,
                    number
                )
            }

            // The placeholder chosen above shows while the photo loads, and the loaded image
            // passes through curcleTransform before reaching icon.
            Picasso.get()
                .load(contactUrlIcon)
                .placeholder(defaultIcon)
                .transform(curcleTransform)
                .into(icon)
        }

        /**
         * Passes the last bound model, not a position, to the adapter's listener.
         */
        override fun onClick(view: View?) {
            contact?.let { listener.invoke(it) }
        }
    }

    /**
     * Row type codes shared by getItemViewType and onCreateViewHolder.
     */
    private companion object {
        const val CONTACT_TYPE = 0
        const val GROUP_TYPE = 1
    }
}
