/*
 * Shows personal contacts in a BaseAdapter with a sort-key fast-scroll index. setData replaces the
 * list, then rebuilds sortKeysList, which keeps each distinct sort key with the index of its first
 * contact. getView binds the name and avatar and shows the key header only on the row sortKeysList
 * names as that key's first. The SectionIndexer methods treat a section as an index into
 * sortKeysList and translate between sections and list positions through it.
 */
package com.dortevik.mobile.ui.contacts

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SectionIndexer
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.databinding.LayoutContactsItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.squareup.picasso.Picasso

class PersonalContactAdapter : BaseAdapter(), SectionIndexer {

    private val contacts: MutableList<Contact.Personal> = mutableListOf()
    /**
     * One entry per distinct key in first-seen order, pairing the key with the index of its first
     * contact: keys A, A, B, C give (A,0), (B,2), (C,3).
     */
    private var sortKeysList: MutableList<Pair<String, Int>> = mutableListOf()
    private val circleTransform = CircleTransform()

    fun setData(newContacts: List<Contact.Personal>) {
        contacts.clear()
        contacts.addAll(newContacts)
        // Keys are rebuilt before notifyDataSetChanged so redrawn rows and the indexer see the new
        // contacts' sections.
        updateSortKeys(contacts)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = contacts.size

    override fun getItem(position: Int): Contact.Personal = contacts[position]

    override fun getItemId(position: Int): Long = contacts[position].contactId

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The ViewHolder lives in the row's tag, so a recycled convertView skips inflation and
        // only a new row is inflated.
        val holder: ViewHolder = if (convertView == null) {
            val binding =
                LayoutContactsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewHolder(binding).apply {
                binding.root.tag = this
            }
        } else {
            convertView.tag as ViewHolder
        }

        val context = holder.binding.root.context
        val item = getItem(position)
        holder.binding.layoutBaseContactsItem.contactName.text = item.getContactName(context)
        // Reset on each bind so a reused row keeps no earlier background.
        holder.binding.root.setBackgroundResource(android.R.color.transparent)
        Picasso.get()
            .load(item.getAvatarUri())
            .placeholder(item.getContactIconId())
            .transform(circleTransform)
            .into(holder.binding.layoutBaseContactsItem.contactIcon)

        fillSortKey(holder, position)
        return holder.binding.root
    }

    private class ViewHolder(val binding: LayoutContactsItemBinding)

    private fun fillSortKey(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val sortKey = item.getSortKey()
        /**
         * Only a key's first contact shows the header; later ones go INVISIBLE, which keeps the
         * row height. With (A,0), (B,2), position 1 hides its A. If equal keys are not adjacent,
         * only the earliest one shows it.
         */
        if (position == findPositionBySortKey(sortKey)) {
            holder.binding.contactSortKey.text = sortKey
            holder.binding.contactSortKey.visibility = View.VISIBLE
        } else {
            holder.binding.contactSortKey.visibility = View.INVISIBLE
        }
    }

    private fun findPositionBySortKey(sortKey: String?): Int {
        for (pair in sortKeysList) {
            if (pair.first == sortKey) {
                return pair.second
            }
        }
        // An unknown key falls back to position 0.
        return 0
    }

    private fun updateSortKeys(contacts: List<Contact.Personal>) {
        sortKeysList.clear()
        val foundKeys = HashSet<String>()
        contacts.forEachIndexed { index, contact ->
            val sortKey = contact.getSortKey()
            if (!foundKeys.contains(sortKey)) {
                foundKeys.add(sortKey)
                sortKeysList.add(Pair(sortKey, index))
            }
        }
    }

    /**
     * The section number is the key's index in sortKeysList, or 0 if the key is absent.
     */
    private fun findSectionBySortKey(sortKey: String): Int {
        for ((index, pair) in sortKeysList.withIndex()) {
            if (pair.first == sortKey) {
                return index
            }
        }
        return 0
    }

    override fun getSections(): Array<String> {
        val sections: MutableList<String> = ArrayList()
        for (pair in sortKeysList) {
            sections.add(pair.first)
        }
        return sections.map { it }.toTypedArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Out-of-range section indexes clamp to the last section: with keys A, B, C, section 5
        // maps to C's first position, 3.
        val section = if (sectionIndex >= sortKeysList.size) sortKeysList.size - 1 else sectionIndex
        return sortKeysList[section].second
    }

    override fun getSectionForPosition(position: Int): Int {
        // Positions past the end clamp to the last contact before its key is looked up.
        val p = if (position >= count) count - 1 else position
        val contact = getItem(p)
        return findSectionBySortKey(contact.getSortKey())
    }
}
