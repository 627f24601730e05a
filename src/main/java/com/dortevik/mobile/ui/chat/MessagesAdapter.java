/*
 * Adapts a list of chat messages, newest at position 0, to RecyclerView rows. For each bind it
 * gathers the older and newer neighbours' timestamps and sender ids into ConversationMessageData,
 * which MessageViewHolder uses to cluster rows. Item ids come from message ids, so ids are stable.
 * New pages are de-duplicated against the tail of the list before the base class adds them.
 * Selection removal and presence updates edit the list or its messages in place, then refresh
 * every row.
 */
package com.dortevik.mobile.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.chat.messages.IMessageItemPresenterFactory;
import com.dortevik.mobile.ui.chat.messages.MessageItemPresenterFactory;
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2;
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

class MessagesAdapter extends AbsMessagingAdapter<ChatMessageVO> {

  private static final String LOG_TAG = MessagesAdapter.class.getSimpleName().concat(": ");

  interface MediaItemActionListener {
    void onMediaClick(int position);
  }

  private final boolean mIdDirectChannel;

  /**
   * One instance is shared by every holder this adapter creates.
   */
  private final MessagingClusteringUtils mMessagingClusteringUtils = new MessagingClusteringUtils();

  private final MediaItemActionListener mMediaItemActionListener;

  private final String mUnknownContactPlaceholder;

  private final IMessageItemPresenterFactory mMessageItemPresenterFactory;

  MessagesAdapter(Context context, LoadingRecyclerViewAdapter.OnLoadMoreListener listener, boolean isDirectChannel,
                  ListActionListener listActionListener, MediaItemActionListener mediaItemActionListener) {
    super(context, listener, listActionListener);
    mMediaItemActionListener = mediaItemActionListener;
    mMessageItemPresenterFactory = new MessageItemPresenterFactory();
    mIdDirectChannel = isDirectChannel;
    mUnknownContactPlaceholder = context.getString(R.string.Unknown);
    // Stable ids rely on getItemId returning a value derived from each message id.
    setHasStableIds(true);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // view type 0 is a regular message item
    if (viewType == 0) {
      View view = mLayoutInflater.inflate(R.layout.layout_chat_item, parent, false);
      return new MessageViewHolder(view, mContext, mListener, mMediaItemActionListener, mIdDirectChannel,
          mImageHelper, mMessagingClusteringUtils, mUnknownContactPlaceholder, mMessageItemPresenterFactory.create());
    }

    // Any other view type, such as the loading row, is created by the base adapter.
    return super.onCreateViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof MessageViewHolder) {
      ChatMessageVO message = mItems.get(position);
      MessageViewHolder.ConversationMessageData data = new MessageViewHolder.ConversationMessageData(message);
      data.setItemChecked(mSelection.isItemChecked(message));
      // Position 0 is the newest message.
      data.setMostRecent(position == 0);

      // position + 1 is the older neighbour. It is skipped when it is out of range or is the
      // loading row, which leaves the previous fields at 0 and null.
      int newPosition = position + 1;
      // view type 1 is the loading item
      if (isPositionValid(newPosition) && getItemViewType(newPosition) != 1) {
        ChatMessageVO currentMessage = getItem(newPosition);
        data.setPreviousMessageTs(currentMessage.getCreatedAt());
        data.setPreviousMessageFromNumber(currentMessage.getSenderChatUserId());
      }

      newPosition = position - 1;
      // MESSAGE_TIMESTAMP_NOT_PRESENTED means there is no newer incoming message, either because
      // nothing is newer or because the newer item is outgoing. Its sender id is recorded either
      // way.
      long nextIncomingMessageTs = MessagingClusteringUtils.MESSAGE_TIMESTAMP_NOT_PRESENTED;
      if (isPositionValid(newPosition) && getItemViewType(newPosition) != 1) {
        ChatMessageVO currentMessage = getItem(newPosition);
        if (!MessagingHelperV2.Companion.isOutgoing(currentMessage)) {
          nextIncomingMessageTs = currentMessage.getCreatedAt();
        }
        data.setNextMessageFromNumber(currentMessage.getSenderChatUserId());
      }
      data.setNextIncomingMessageTs(nextIncomingMessageTs);

      ((MessageViewHolder) holder).bindMessage(data);
    }
  }

  @Override
  public long getItemId(int position) {
    // The base id is kept when getItem returns null. Otherwise the id string's hashCode is used,
    // so the same message keeps its id across reloads.
    long itemId = super.getItemId(position);
    ChatMessageVO message = getItem(position);
    if (message != null) {
      itemId = getMessageItemId(message);
    }
    return itemId;
  }

  private long getMessageItemId(@NonNull ChatMessageVO message) {
    return message.getId().hashCode();
  }

  @Override
  public MessagesSelection getSelection() {
    // A new multi-selection instance is built on every call.
    return new MessagesSelection(RecyclerViewSelection.Mode.MULTI_SELECTION);
  }

  @Override
  void addItems(List<ChatMessageVO> newItems) {
    if (newItems != null) {
      int size = newItems.size();
      int currentSize = mItems.size();
      for (Iterator<ChatMessageVO> iterator = newItems.iterator(); iterator.hasNext(); ) {
        String thisItem = iterator.next().getId();
        if (TextUtils.isEmpty(thisItem)) {
          ASLog.e(LOG_TAG + "addItems: Incorrect message.");
          continue;
        }

        int startIndex = size <= currentSize ? currentSize - size : 0;
        for (int i = currentSize - 1; i >= startIndex; i--) {
          String item = mItems.get(i).getId();
          if (thisItem.equals(item)) {
            iterator.remove();
            break;
          }
        }
      }
    }
    super.addItems(newItems);
  }

  @Override
  void removeSelectedItems() {
    // Matches messages by id against the selection's keys and skips null entries. A full refresh
    // follows because removals can happen at scattered positions.
    Set<String> selectedItems = mSelection.getSelectedItemsKeys();
    for (Iterator<ChatMessageVO> iterator = mItems.iterator(); iterator.hasNext(); ) {
      ChatMessageVO message = iterator.next();
      if (message != null) {
        if (selectedItems.contains(message.getId())) {
          iterator.remove();
        }
      }
    }
    notifyDataSetChanged();
  }

  void updateUserPresenceStatus(UsersPresenceDomainModel usersPresence) {
    // Updates each message's status in place. Messages with no sender get EMPTY. The full refresh
    // that follows makes every bound row re-apply its presence icon.
    for (ChatMessageVO message : mItems) {
      if (message.getSender() == null) {
        message.setPresenceStatus(PresenceStatus.EMPTY);
        continue;
      }
      message.setPresenceStatus(PresenceStatus.Mapper.INSTANCE
          .toPresenceStatus(message.getSender().getContact(), usersPresence));
    }
    notifyDataSetChanged();
  }
}
