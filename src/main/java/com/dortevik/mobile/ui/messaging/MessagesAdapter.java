/*
 * Binds a thread's messages into a RecyclerView, newest at position 0, on top of a base adapter
 * that supplies other row types, selection and paging. Each bind builds a ConversationMessageData
 * from the message, its neighbours (stopping at date rows) and the sender resolved from
 * mNumberContactMap, then hands it to a MessageViewHolder. Stable ids come from a message's server
 * or client id, the same ids used for selection keys and duplicate checks. addItems drops incoming
 * messages that already sit at the tail of the list before the base class appends the rest, and
 * updateContacts and removeSelectedItems refresh every row.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.ThreadIdentifier;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.messaging.messages.IMessageItemPresenterFactory;
import com.dortevik.mobile.ui.messaging.messages.MessageItemPresenterFactory;
import com.dortevik.mobile.utilities.DateUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MessagesAdapter extends AbsMessagingAdapter<Message> {

    private static final String LOG_TAG = MessagesAdapter.class.getSimpleName()
            .concat(": ");

    /**
     * Copy of the contacts keyed by phone number, read on every bind, so replacing it needs a full
     * refresh (see updateContacts).
     */
    private Map<String, ContactModel> mNumberContactMap = new HashMap<>();
    private ThreadIdentifier mThreadIdentifier;
    private DateUtils mDateUtils;
    private MessagingClusteringUtils mMessagingClusteringUtils;
    private MediaItemActionListener mMediaItemActionListener;
    private IMessageItemPresenterFactory mMessageItemPresenterFactory;

    MessagesAdapter(Context context, LoadingRecyclerViewAdapter.OnLoadMoreListener listener, RecyclerView recyclerView,
                    HashMap<String, ContactModel> chatContacts, ThreadIdentifier threadIdentifier,
                    ListActionListener listActionListener, MediaItemActionListener mediaItemActionListener) {
        super(context, listener, recyclerView, listActionListener);

        mNumberContactMap.putAll(chatContacts);
        mDateUtils = new DateUtils(getMContext());
        mThreadIdentifier = threadIdentifier;
        mMessagingClusteringUtils = new MessagingClusteringUtils(mDateUtils);
        mMediaItemActionListener = mediaItemActionListener;
        mMessageItemPresenterFactory = new MessageItemPresenterFactory();
        // With stable ids, getItemId must return the same value for the same message on every
        // call.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // view type 0 is a message item
        if (0 == viewType) {
            final View inflate =
                    mLayoutInflater.inflate(R.layout.layout_message_item, parent, false);

            // Group mode is fixed per adapter from the thread's remote numbers, and each holder
            // gets its own presenter from the factory.
            holder = new MessageViewHolder(inflate, getMContext(), mListener, mMediaItemActionListener,
                    mDateUtils, MessagingHelper.isGroupThread(mThreadIdentifier),
                    mImageHelper, mMessagingClusteringUtils,
                    mMessageItemPresenterFactory.create());
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            final MessageViewHolder vh = (MessageViewHolder) holder;
            final Message message = mItems.get(position);

            MessageViewHolder.ConversationMessageData messageData = new MessageViewHolder.ConversationMessageData(message);

            messageData.setItemChecked(mSelection.isItemChecked(message));
            // Position 0 is the newest message, so higher positions hold older messages.
            messageData.setMostRecent(0 == position);

            // position + 1 is the older neighbour; it is skipped when it is a date row, so
            // neighbour data never reaches across a date row.
            final int nextPosition = position + 1;
            // view type 1 is a date item
            if (isPositionValid(nextPosition) && getItemViewType(nextPosition) != 1) {
                Message nextMessage = getItem(nextPosition);
                messageData.setPreviousMessageTs(nextMessage.getCreatedTs());
                messageData.setPreviousMessageFromNumber(nextMessage.getFromNumber());
            }

            // It stays MESSAGE_TIMESTAMP_NOT_PRESENTED when there is no newer neighbour or that
            // neighbour is outgoing.
            long mostRecentMsgTs = MessagingClusteringUtils.MESSAGE_TIMESTAMP_NOT_PRESENTED;
            // position - 1 is the newer neighbour; its sender is recorded even when its timestamp
            // is not.
            final int previousPosition = position - 1;
            if (isPositionValid(previousPosition) && getItemViewType(previousPosition) != 1) {
                Message previousMessage = getItem(previousPosition);
                if (!MessagingHelper.isOutgoing(previousMessage)) {
                    mostRecentMsgTs = previousMessage.getCreatedTs();
                }
                messageData.setNextMessageFromNumber(previousMessage.getFromNumber());
            }
            messageData.setNextIncomingMessageTs(mostRecentMsgTs);
            // The sender is resolved on each bind, which is why updateContacts only has to swap
            // the map and notify.
            messageData.setContactData(prepareContactData(message.getFromNumber(), mNumberContactMap));
            vh.bindMessage(messageData);
        }
    }

    @Override
    public long getItemId(int position) {
        long id = super.getItemId(position);
        final Message message = getItem(position);
        if (message != null) {
            id = getMessageItemId(message);
        }
        return id;
    }

    /**
     * The chosen id string is reduced to its String hashCode, widened to long, so the id depends
     * only on that string.
     */
    private long getMessageItemId(Message message) {
        String id;
        // if it is incoming msg then id is equal msgId, else - clientMsgId
        if (MessagingHelper.isIncoming(message)) {
            id = message.getMsgId();
        } else {
            id = message.getClientMsgId();
        }
        return id.hashCode();
    }

    /**
     * An empty number gives the localized unknown label and no contact; a matched contact gives
     * its name; an unmatched number is shown fully formatted instead of blank.
     */
    private MessageViewHolder.ContactData prepareContactData(String phoneNumber, Map<String, ContactModel> contactsMap) {
        String displayName;
        ContactModel messageContact = null;
        if (TextUtils.isEmpty(phoneNumber)) {
            displayName = getMContext().getString(R.string.messaging_unknown);
        } else {
            messageContact = ContactUtils.findContactByNumber(phoneNumber, contactsMap);
            if (messageContact != null) {
                displayName = messageContact.getName();
            } else {
                displayName = PhoneNumberFormatter.getFullFormattedNumber(phoneNumber, false);
            }
        }
        final MessageViewHolder.ContactData contactData = new MessageViewHolder.ContactData();
        contactData.setDisplayName(displayName);
        contactData.setContact(messageContact);
        return contactData;
    }

    @Override
    public MessagesSelection getSelection() {
        return new MessagesSelection(RecyclerViewSelection.Mode.MULTI_SELECTION);
    }

    @Override
    public void addItems(List<Message> items) {

        if (items != null) {
            // need to clean duplications
            final int newItemsCount = items.size();
            // Captured once before the loop, so messages in the same batch are compared only with
            // messages already in the adapter, never with each other.
            int itemsCount = mItems.size();
            for (Iterator<Message> iterator = items.iterator(); iterator.hasNext(); ) {
                Message item = iterator.next();
                String itemId = item.getMsgId();
                if (TextUtils.isEmpty(itemId)) {
                    // local id when real is not set
                    itemId = item.getClientMsgId();
                }

                // A message with neither id is logged and left in the batch, because only matches
                // are removed.
                if (TextUtils.isEmpty(itemId)) {
                    ASLog.e(LOG_TAG + "addItems: Incorrect message.");
                    continue;
                }

                // only the last existing items, as many as the new batch, are checked

                int indexStart = 0;
                // if there is not more messages in list than in new batch
                if (newItemsCount <= itemsCount) {
                    // Example: with 50 existing messages and a batch of 20, indices 49 down to 30
                    // are scanned; with 10 existing and a batch of 20, indexStart stays 0 and all
                    // 10 are scanned.
                    indexStart = itemsCount - newItemsCount;
                }

                for (int i = itemsCount - 1; i >= indexStart; i--) {
                    Message oldItem = mItems.get(i);
                    final String oldItemId = oldItem.getMsgId();
                    final String oldItemLocalId = oldItem.getClientMsgId();
                    // Either stored id may match, so a message first added under its client id is
                    // recognised when it comes back with a server id.
                    if (itemId.equals(oldItemId) || itemId.equals(oldItemLocalId)) {
                        // Removal has to go through the iterator, because changing items directly
                        // during the loop throws ConcurrentModificationException; break stops at
                        // the first match.
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        super.addItems(items);
    }

    /**
     * Replaces the whole map instead of merging, then rebinds all rows so names are recomputed.
     */
    void updateContacts(Map<String, ContactModel> contacts) {
        mNumberContactMap.clear();
        mNumberContactMap.putAll(contacts);
        notifyDataSetChanged();
    }

    @Override
    public void removeSelectedItems() {
        // Keys come from MessagesSelection.getKey, which gives the server id or, when that is
        // empty, the client id; checking both ids below catches either form.
        final Set<String> keys = mSelection.getSelectedItemsKeys();
        for (Iterator<Message> iterator = mItems.iterator(); iterator.hasNext(); ) {
            final Message message = iterator.next();
            if (message != null) {

                boolean removeMessage = false;
                final String localMessageId = message.getClientMsgId();
                final String messageId = message.getMsgId();

                if (keys.contains(localMessageId) || keys.contains(messageId)) {
                    removeMessage = true;
                }

                if (removeMessage) {
                    iterator.remove();
                }
            }
        }

        // A full refresh, because removals can be scattered and each remaining row's neighbour
        // data can change.
        notifyDataSetChanged();
    }

    interface MediaItemActionListener {
        void onMediaClick(int position);
    }
}
