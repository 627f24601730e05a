package com.dortevik.mobile.ui.chat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ViewChatContactSelectorItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.chat.details.ChatUserVO
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.squareup.picasso.Picasso

/**
 * The chat users that a new chat can be started with, each with a check mark. The selection is
 * kept by chat user id, so a presence refresh keeps it and a new list clears it.
 */
class ContactPickerAdapter(
    context: Context,
    items: List<ChatUserVO>
) : BaseAdapter() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private var items: List<ChatUserVO> = items

    private val selectedChatUserIds = mutableSetOf<String>()

    /**
     * Picasso transform to load images in circle shape.
     */
    private val circleTransform = CircleTransform()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): ChatUserVO = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    fun isContactSelected(position: Int): Boolean =
        selectedChatUserIds.contains(getItem(position).user.chatUserId)

    fun toggleItemSelection(position: Int) {
        val chatUserId = getItem(position).user.chatUserId
        if (!selectedChatUserIds.remove(chatUserId)) {
            selectedChatUserIds.add(chatUserId)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the list; nothing stays selected.
     */
    fun updateItems(newItems: List<ChatUserVO>) {
        items = newItems
        selectedChatUserIds.clear()
        notifyDataSetChanged()
    }

    /**
     * Applies the new presence statuses to the shown users; the list and the selection stay.
     */
    fun updateItems(statuses: UsersPresenceDomainModel) {
        if (items.isEmpty()) {
            return
        }
        items.forEach { it.updatePresenceStatus(statuses) }
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = convertView?.let { it.tag as ViewChatContactSelectorItemBinding }
            ?: ViewChatContactSelectorItemBinding.inflate(layoutInflater, parent, false).also {
                it.root.tag = it
            }
        val item = getItem(position)
        val user = item.user

        // Without a name the extension takes its place and the number line is hidden.
        val hasName = user.userName.isNotEmpty()
        binding.contactName.text = if (hasName) user.userName else user.extension
        if (hasName && user.extension.isNotEmpty()) {
            binding.contactNumber.text = user.extension
            binding.contactNumber.visibility = View.VISIBLE
        } else {
            binding.contactNumber.visibility = View.GONE
        }
        binding.phoneType.visibility = View.GONE

        // The sort key (first letter of the name) heads the first row of each letter.
        val sortKey = getSortKey(item)
        if (position == 0 || getSortKey(getItem(position - 1)) != sortKey) {
            binding.contactSortKey.text = sortKey
            binding.contactSortKey.visibility = View.VISIBLE
        } else {
            binding.contactSortKey.visibility = View.GONE
        }

        binding.addContactCheckbox.isChecked = isContactSelected(position)
        binding.userPresenceIcon.applyPresenceStatusIcon(item.presenceStatus)

        // A null avatar url means no request is made, so the extension icon stays in place.
        Picasso.get()
            .load(user.avatarUrl)
            .placeholder(R.drawable.ic_contact_extension)
            .transform(circleTransform)
            .into(binding.contactIcon)

        return binding.root
    }

    private fun getSortKey(item: ChatUserVO): String =
        (item.user.userName.ifEmpty { item.user.extension }).take(1).uppercase()
}
