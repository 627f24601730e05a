package com.dortevik.mobile.ui.messaging

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.common.contacts.ImageHelper
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.threads.viewmodel.DirectionVO
import com.dortevik.mobile.ui.threads.viewmodel.MessageStateVO
import com.dortevik.mobile.ui.threads.viewmodel.ThreadContainerVO
import com.dortevik.mobile.ui.views.swipe.SwipeCompletingListener
import com.dortevik.mobile.ui.views.swipe.SwipeData
import com.dortevik.mobile.ui.views.swipe.SwipeElementsProvider
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.RelativeDateTimeUtils
import com.squareup.picasso.Picasso

/**
 * Binds one thread row in the list. Clicks report the adapter position, a right swipe pins or
 * unpins, and a left swipe deletes.
 */
class ThreadViewHolder(
    view: View,
    private val context: Context,
    private val listener: ThreadsAdapter.ListActionListener
) :
    RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener, SwipeCompletingListener,
    SwipeElementsProvider {

    private val threadContainerView: View
    private val singleContactIcon: ImageView
    private val groupContactIcon: ImageView
    private val lastErrorIndicator: ImageView
    private val peopleCount: TextView
    private val lastUpdateTime: TextView
    private val contactName: TextView
    private val titleText: TextView
    private val messageText: TextView
    private val unreadCount: TextView
    private val pinIcon: ImageView
    private val swipeDataHolder = ThreadsSwipeDataHolder(context)

    /**
     * Set only by bindThread. The swipe callbacks and swipe data read it, so they must not run
     * before the first bind.
     */
    private lateinit var threadContainer: ThreadContainerVO

    init {
        threadContainerView = view
        singleContactIcon = ViewCompat.requireViewById(view, R.id.single_thread_icon)
        groupContactIcon = ViewCompat.requireViewById(view, R.id.group_thread_icon)
        lastErrorIndicator = ViewCompat.requireViewById(view, R.id.thread_error_indicator)
        peopleCount = ViewCompat.requireViewById(view, R.id.people_counter)
        lastUpdateTime = ViewCompat.requireViewById(view, R.id.thread_update_time)
        contactName = ViewCompat.requireViewById(view, R.id.thread_contact)
        titleText = ViewCompat.requireViewById(view, R.id.thread_title)
        messageText = ViewCompat.requireViewById(view, R.id.thread_message)
        unreadCount = ViewCompat.requireViewById(view, R.id.unread_counter)
        pinIcon = ViewCompat.requireViewById(view, R.id.pin_icon)

        view.setOnClickListener(this)
        view.setOnLongClickListener(this)
    }

    /**
     * Rows are recycled, so every branch below sets each view's visibility and image explicitly.
     * Otherwise a previous thread's state would leak into this row.
     */
    fun bindThread(threadData: ThreadData) {
        threadContainer = threadData.threadContainer

        val thread = threadContainer.thread

        val contacts = threadContainer.contacts

        // Update last error
        @DrawableRes val errorIndicator = when (thread.lastDirection) {
            DirectionVO.OUTGOING -> when (thread.lastMessageState) {
                MessageStateVO.ERROR_RETRY -> R.drawable.message_error
                MessageStateVO.ERROR_NON_RETRY -> R.drawable.message_block
                else -> INVALID_INDICATOR_RES
            }
            else -> INVALID_INDICATOR_RES
        }

        // Only one of the error indicator, unread badge and pin icon is shown. An error wins over
        // unread, and unread wins over pinned.
        if (errorIndicator != INVALID_INDICATOR_RES) {
            lastErrorIndicator.setImageResource(errorIndicator)
            lastErrorIndicator.visibility = View.VISIBLE
            unreadCount.visibility = View.GONE
            pinIcon.visibility = View.GONE

        } else {
            if (thread.isMarkedUnread || thread.unreadCount > 0) {
                lastErrorIndicator.visibility = View.GONE
                // A thread marked unread with a count of 0 still shows the badge, but with no
                // number.
                unreadCount.text = if (thread.unreadCount > 0) thread.unreadCount.toString() else EMPTY
                unreadCount.visibility = View.VISIBLE
                pinIcon.visibility = View.GONE

            } else {
                lastErrorIndicator.visibility = View.GONE
                unreadCount.visibility = View.GONE
                pinIcon.visibility = if (thread.isPinned) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        val sortedContacts = MessagingHelperV2.sortContactsMapByValue(
            context, contacts
        )

        contactName.text = thread.displayName

        if (thread.isGroup) {
            peopleCount.visibility = View.VISIBLE
            groupContactIcon.visibility = View.VISIBLE
            singleContactIcon.visibility = View.INVISIBLE
            peopleCount.text = thread.membersCount.toString()
        } else {
            peopleCount.visibility = View.INVISIBLE
            groupContactIcon.visibility = View.INVISIBLE
            singleContactIcon.visibility = View.VISIBLE
        }

        // Update thread icon
        if (threadData.isItemChecked) {
            this.threadContainerView.setBackgroundResource(R.color.selected_list_item)
            if (thread.isGroup) {
                Picasso.get().cancelRequest(this.groupContactIcon)
                this.groupContactIcon.setImageResource(R.drawable.grid_check_circle)
            } else {
                Picasso.get().cancelRequest(this.singleContactIcon)
                this.singleContactIcon.setImageResource(R.drawable.grid_check_circle)
            }
        } else {
            this.threadContainerView.setBackgroundResource(android.R.color.transparent)
            if (thread.isGroup) {
                // A group with no resolved contacts falls back to the generic group icon.
                if (sortedContacts.isEmpty()) {
                    groupContactIcon.setImageResource(R.drawable.ic_thread_group)
                } else {
                    ImageHelper.setContactAvatarForImageView(
                        groupContactIcon, MessagingHelperV2.getListOfSortedContactsFromEntriesList(
                            sortedContacts
                        )
                    )
                }
            } else {
                // The avatar comes from the first contact in the map's iteration order. With no
                // contacts, the extension icon is shown.
                val contactValues = threadContainer.contacts.values
                if (contactValues.iterator().hasNext()) {
                    ImageHelper.setContactAvatarForImageView(singleContactIcon, contactValues.iterator().next())
                } else {
                    singleContactIcon.setImageResource(R.drawable.ic_contact_extension)
                }
            }
        }

        // Update thread message label
        titleText.text = getThreadMessage(threadContainer)

        val isMessageDraft = threadContainer.thread.draft != null
        val isValidMessage = threadContainer.thread.isValid

        // The title line appears only for valid threads, and then only for groups or threads with
        // a draft.
        val shouldTitleBeDisplayed =
            if (isValidMessage) (threadContainer.thread.isGroup || isMessageDraft) else false

        if (shouldTitleBeDisplayed) {
            titleText.text = threadContainer.getThreadTitle()
            // Set title color
            val titleColor: Int = when (isMessageDraft) {
                true -> R.color.ooma_red
                false -> R.color.text_primary
            }
            titleText.setTextColor(ContextCompat.getColor(context, titleColor))
        }

        titleText.visibility = if (shouldTitleBeDisplayed) View.VISIBLE else View.GONE

        // Without a title, the message preview may use two lines instead of one, keeping the row
        // height similar.
        messageText.maxLines =
            if (shouldTitleBeDisplayed)
                THREAD_MESSAGE_LINES_NUMBER_DEFAULT
            else
                THREAD_MESSAGE_LINES_NUMBER_NO_TITLE
        if (thread.isValid) {
            messageText.text = getThreadMessage(threadContainer)
        } else {
            messageText.text = EMPTY
        }

        // Update last update timestamp
        val lastCreatedTs = thread.lastCreatedTs
        lastUpdateTime.text = when {
            // A timestamp of 0 means no last message time, so the label is left blank rather than
            // formatted.
            lastCreatedTs == 0L -> EMPTY
            else -> RelativeDateTimeUtils.formatDateTime(
                context, lastCreatedTs,
                RelativeDateTimeUtils.DateTimeFormat.TIME_FOR_TODAY
            )
        }

        // update pinned item indication
        if (thread.isPinned) {
            this.threadContainerView.setBackgroundResource(R.color.surface_1)
        } else {
            this.threadContainerView.setBackgroundResource(android.R.color.transparent)
        }
    }

    /**
     * Title precedence: an invalid thread shows the unsupported-media text, then a draft shows the
     * draft label, then an outgoing message shows "You". An incoming group message shows the
     * sender's name. Anything else yields null.
     */
    private fun ThreadContainerVO.getThreadTitle(): CharSequence? {
        val thread = this@ThreadViewHolder.threadContainer.thread

        if (!thread.isValid) {
            return this@ThreadViewHolder.context.getText(R.string.MediaMessagesNotSupported)
        }

        if (this@ThreadViewHolder.threadContainer.thread.draft != null) {
            val draft = this@ThreadViewHolder.context.getString(R.string.Draft)
            if (draft != null) {
                return draft
            }
        }

        return when (thread.lastDirection) {
            DirectionVO.OUTGOING -> {
                this@ThreadViewHolder.context.getString(R.string.You)
            }
            DirectionVO.INCOMING -> {
                if (thread.isGroup) {
                    var contactDisplayName: String? = null
                    val threadPhone = ContactUtils.findContactByNumber(thread.lastFromNumber, contacts)
                    if (threadPhone != null) {
                        contactDisplayName = threadPhone.getContactName()
                        if (threadPhone is Contact.Extension) {
                            // displays extension as a prefix
                            contactDisplayName = this@ThreadViewHolder.context.getString(
                                R.string.ExtLabel,
                                threadPhone.extension, contactDisplayName
                            )
                        }
                    }
                    // Falls back to the formatted sender number when the sender is not among the
                    // thread's contacts or has no name.
                    contactDisplayName ?: PhoneNumberFormatter.getFullFormattedNumber(thread.lastFromNumber, false)
                } else {
                    null
                }
            }
            else -> null
        }
    }

    /**
     * A pending draft always replaces the last message text in the preview.
     */
    private fun getThreadMessage(threadContainer: ThreadContainerVO): CharSequence {
        val thread = threadContainer.thread
        val draft = threadContainer.thread.draft
        return draft ?: MessagingHelperV2.getMessageDisplayText(
            this@ThreadViewHolder.context,
            thread.lastText,
            thread.lastMediaId
        )
    }

    override fun onClick(v: View) {
        // A holder being removed or re-laid out can report NO_POSITION, and that value must not
        // reach the listener as an index.
        if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
            listener.onItemClick(bindingAdapterPosition)
        }
    }

    override fun onLongClick(v: View): Boolean {
        if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
            listener.onItemLongClick(bindingAdapterPosition)
        }
        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }

    override fun onSwipingLeftCompleted() {
        listener.onSwipingLeftCompleted(threadContainer)
    }

    override fun onSwipingRightCompleted() {
        listener.onSwipingRightCompleted(threadContainer)
    }

    /**
     * A right swipe offers unpin for a pinned thread and pin otherwise.
     */
    override fun getSwipingRightData(): SwipeData {
        return if (threadContainer.thread.isPinned) {
            swipeDataHolder.unpinSwipeData
        } else {
            swipeDataHolder.pinSwipeData
        }
    }

    override fun getSwipingLeftData(): SwipeData {
        return swipeDataHolder.deleteSwipeData
    }

    /**
     * isItemChecked holds the row's selection state and switches the avatar to a check mark.
     */
    class ThreadData {
        val threadContainer: ThreadContainerVO
        var isItemChecked: Boolean = false

        constructor(threadContainer: ThreadContainerVO) {
            this.threadContainer = threadContainer
        }
    }

    companion object {
        private const val EMPTY = ""
        /**
         * Marks "no error indicator". It is only compared and never passed to setImageResource.
         */
        private const val INVALID_INDICATOR_RES = -1
        private const val THREAD_MESSAGE_LINES_NUMBER_DEFAULT = 1
        private const val THREAD_MESSAGE_LINES_NUMBER_NO_TITLE = 2
    }
}
