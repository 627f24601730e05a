/*
 * Shows contact search results in a RecyclerView, mixing group heading rows with contact rows.
 * Each position's row kind depends on whether its item carries a contact: items with a contact get
 * the contact layout, and all others get the heading layout. updateResults swaps in a whole new
 * list and redraws every row. Contact rows load a photo through Picasso from the contacts
 * provider, rounded by one shared transform. Tapping a contact row passes its bound contact to the
 * callback given to the constructor.
 */
package com.dortevik.mobile.ui.contacts.search

import android.net.Uri
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.contacts.viewobjects.GroupType
import com.dortevik.mobile.ui.contacts.viewobjects.SearchResultVO
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.getLookupKey
import com.dortevik.mobile.utilities.getNumber
import com.squareup.picasso.Picasso

class SearchResultsAdapter(private val listener: (Contact) -> Unit) : RecyclerView.Adapter<SearchResultsAdapter.SearchResultsHolder>() {

    /**
     * One transform instance is reused for every contact row's image load.
     */
    private val circleTransform: CircleTransform = CircleTransform()
    /**
     * Starts empty, so the item count is zero until updateResults is first called.
     */
    private var searchResults: List<SearchResultVO> = emptyList()

    /**
     * Any view type other than CONTACT_TYPE gets a heading holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultsHolder = when {
        viewType == CONTACT_TYPE -> ContactResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_contact_result_item, parent, false))
        else -> SearchResultTitle(LayoutInflater.from(parent.context).inflate(R.layout.contact_group_title_item, parent, false))
    }

    /**
     * An item with a null contact counts as a heading, so [heading, contact, contact] gives types
     * 1, 0, 0.
     */
    override fun getItemViewType(position: Int): Int =
            if (searchResults[position].contact != null) CONTACT_TYPE else GROUP_TYPE

    override fun onBindViewHolder(holder: SearchResultsHolder, position: Int) {
        holder.bind(searchResults[position])
    }

    override fun getItemCount(): Int = searchResults.size

    fun updateResults(items: List<SearchResultVO>) {
        searchResults = items
        // Full refresh with no diffing: every visible row rebinds and no per-item change
        // animations run.
        notifyDataSetChanged()
    }

    abstract inner class SearchResultsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: SearchResultVO)
    }

    inner class ContactResultHolder(itemView: View) : SearchResultsHolder(itemView), View.OnClickListener {
        /**
         * Holds the last bound contact, so a click on a recycled holder reports the item currently
         * shown.
         */
        private var contact: Contact? = null

        private val icon: ImageView = itemView.findViewById(R.id.contact_icon)
        private val contactName: TextView = itemView.findViewById(R.id.contact_name)
        private val phoneNumber: TextView = itemView.findViewById(R.id.phone_number)
        private val userPresence: ImageView = itemView.findViewById(R.id.user_presence_icon)

        init {
            itemView.setOnClickListener(this)
        }

        override fun bind(item: SearchResultVO) {
            val contact = item.contact
            // If the item has no contact, the holder keeps its previous views and its previous
            // contact.
            contact ?: return
            this.contact = contact
            contactName.text = contact.getContactName(itemView.context)
            phoneNumber.text = contact.getNumber()
            userPresence.applyPresenceStatusIcon(item.presenceStatus)

            // The lookup key is appended to the contacts lookup URI, and the placeholder icon
            // shows while the photo loads.
            val contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, contact.getLookupKey())
            Picasso.get()
                    .load(contactUri)
                    .placeholder(contact.getContactIconId())
                    .transform(circleTransform)
                    .into(icon)
        }

        override fun onClick(v: View?) {
            // Nothing happens if the holder has not yet been bound to a contact.
            contact?.let {
                listener.invoke(it)
            }
        }
    }

    inner class SearchResultTitle(itemView: View) : SearchResultsHolder(itemView) {
        private val contactGroupLabel: TextView = itemView.findViewById(R.id.contact_group)

        override fun bind(item: SearchResultVO) {
            contactGroupLabel.text = when (item.groupType) {
                GroupType.Personal -> contactGroupLabel.context.getString(R.string.Personal)
                GroupType.Company -> contactGroupLabel.context.getString(R.string.Company)
                GroupType.Shared -> contactGroupLabel.context.getString(R.string.Shared)
                GroupType.Business -> contactGroupLabel.context.getString(R.string.Business)
                // An Empty group sets the label text to null, which clears it.
                GroupType.Empty -> null
            }
        }

    }

    /**
     * View type ids that getItemViewType returns and onCreateViewHolder matches on.
     */
    private companion object {
        const val CONTACT_TYPE = 0

        const val GROUP_TYPE = 1
    }
}
