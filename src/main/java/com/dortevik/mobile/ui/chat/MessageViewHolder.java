/*
 * Renders one chat message row in a RecyclerView. The adapter builds a ConversationMessageData
 * snapshot, with neighbouring timestamps and sender ids, and passes it to bindMessage. bindMessage
 * uses those neighbours to set alignment, bubble style and colours, and to decide whether to show
 * the date label, sender name and avatar, so runs of messages from one sender collapse visually.
 * The presenter is attached at construction and told after each bind. The IMessageItemView
 * callbacks let it fill the media thumbnail or placeholders and show or hide the video button.
 * Clicks and long clicks go to the adapter's listeners by position.
 */
package com.dortevik.mobile.ui.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.android.asl.chat.models.ChatUserDomainModel;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.CircleTransform;
import com.dortevik.mobile.ui.chat.messages.IMessageItemPresenter;
import com.dortevik.mobile.ui.chat.messages.IMessageItemView;
import com.dortevik.mobile.ui.chat.multimedia.MediaItemType;
import com.dortevik.mobile.ui.chat.multimedia.MultimediaViewsHelper;
import com.dortevik.mobile.ui.common.contacts.ImageHelper;
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2;
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus;
import com.dortevik.mobile.ui.views.userpresence.PresenceStatusUtilsKt;
import com.dortevik.mobile.utilities.RelativeDateTimeUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener,
    IMessageItemView{
  private final LinearLayout mRootView;
  private final TextView mText;
  private final ImageView mMedia;
  private final LinearLayout mMessageBubble;
  private final ImageView mErrorIndicator;
  private final TextView mMessageFrom;
  private final TextView mMessageTime;
  private final ImageView mContactImage;
  private final ImageView mUserPresenceIcon;
  private final ImageView mVideoPlayButton;
  private final ViewGroup mMessageContainer;
  private final TextView mMessageState;

  /**
   * Shared with the adapter, so every row applies the same clustering rules.
   */
  private final MessagingClusteringUtils mMessagingClusteringUtils;

  private AbsMessagingAdapter.ListActionListener mListListener;
  private MessagesAdapter.MediaItemActionListener mMediaItemActionListener;
  private boolean mIsDirectChannel;
  private Context mContext;
  private ImageHelper mImageHelper;
  private final String mUnknownContactPlaceholder;

  private IMessageItemPresenter mPresenter;

  /**
   * Wires click and long-click on the root, bubble and media views to this holder. The presenter
   * is created per holder and receives this view through attach before any bind happens.
   */
  MessageViewHolder(View itemView, Context context, AbsMessagingAdapter.ListActionListener listener,
                    MessagesAdapter.MediaItemActionListener mediaItemActionListener, boolean idDirectChannel,
                    ImageHelper imageHelper, MessagingClusteringUtils messagingClusteringUtils, String unknownContactPlaceholder,
                    IMessageItemPresenter presenter) {
    super(itemView);
    mContext = context;
    mListListener = listener;
    mMediaItemActionListener = mediaItemActionListener;
    mImageHelper = imageHelper;

    mRootView = (LinearLayout) itemView.findViewById(R.id.root_view);
    mRootView.setOnClickListener(this);
    mRootView.setOnLongClickListener(this);

    mErrorIndicator = (ImageView) itemView.findViewById(R.id.message_error_button);

    mText = (TextView) itemView.findViewById(R.id.message_text);

    mMedia = (ImageView) itemView.findViewById(R.id.message_media);
    mMedia.setOnClickListener(this);
    mMedia.setOnLongClickListener(this);

    mMessageBubble = (LinearLayout) itemView.findViewById(R.id.message_bubble);
    mMessageBubble.setOnClickListener(this);
    mMessageBubble.setOnLongClickListener(this);
    mMessageContainer = itemView.findViewById(R.id.message_container);
    mMessageTime = (TextView) itemView.findViewById(R.id.message_time);
    mMessageFrom = (TextView) itemView.findViewById(R.id.message_from);
    mMessageState = itemView.findViewById(R.id.message_state);

    mContactImage = (ImageView) itemView.findViewById(R.id.contact_image);
    mUserPresenceIcon = (ImageView) itemView.findViewById(R.id.user_presence_icon);

    mVideoPlayButton = (ImageView) itemView.findViewById(R.id.video_play_button);

    mIsDirectChannel = idDirectChannel;
    mMessagingClusteringUtils = messagingClusteringUtils;
    mUnknownContactPlaceholder = unknownContactPlaceholder;

    mPresenter = presenter;
    mPresenter.attach(this);
  }

  void bindMessage(ConversationMessageData conversationMessageData) {
    ChatMessageVO message = conversationMessageData.getMessage();
    // A non-empty media id selects the media view and hides the text view. The text view keeps
    // whatever text an earlier bind left, but it stays hidden.
    if(!TextUtils.isEmpty(message.getMediaId())) {
      mText.setVisibility(View.GONE);
      mMedia.setVisibility(View.VISIBLE);
    }
    else {
      mText.setVisibility(View.VISIBLE);
      mMedia.setVisibility(View.GONE);

      String messageText = MessagingHelperV2.Companion.getMessageDisplayText(mContext, message.getText(), message.getMediaId());
      mText.setText(messageText);
    }

    // Outgoing rows align to the end and incoming rows to the start. This direction also decides
    // which side gets the margin below.
    boolean isOutgoingMessage = MessagingHelperV2.Companion.isOutgoing(
        message.getDirection());
    mRootView.setGravity(isOutgoingMessage ? Gravity.END | Gravity.CENTER_VERTICAL
        : Gravity.START | Gravity.CENTER_VERTICAL);

    // A fresh params object is built on each bind. This keeps a recycled row from keeping the
    // margin of the opposite direction: only one side is set, and the other stays at zero.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int margin = mContext.getResources().getDimensionPixelSize(R.dimen.chat_horizontal_margin);
    if(isOutgoingMessage) {
      layoutParams.setMarginStart(margin);
    }
    else {
      layoutParams.setMarginEnd(margin);
    }
    mMessageContainer.setLayoutParams(layoutParams);

    int messageBubbleResId;
    int textColorResId;
    // Selection takes priority over direction, so a checked message uses the selected bubble
    // whether it is incoming or outgoing.
    if (conversationMessageData.isItemChecked()) {
      messageBubbleResId = R.drawable.message_bubble_selected;
      textColorResId = R.color.text_rev_primary;
    } else if (isOutgoingMessage) {
      messageBubbleResId = R.drawable.message_bubble_out;
      textColorResId = R.color.text_rev_primary;
    } else {
      messageBubbleResId = R.drawable.message_bubble_in;
      textColorResId = R.color.text_primary;
    }
    mMessageBubble.setBackgroundResource(messageBubbleResId);
    mText.setTextColor(ContextCompat.getColor(mContext, textColorResId));
    // Links use the same colour as the text, so they stay readable on each bubble background.
    mText.setLinkTextColor(ContextCompat.getColor(mContext, textColorResId));

    // This compares against the previous message from the adapter, which is the older neighbour at
    // position + 1. One result drives both the date label and the sender-name decision.
    boolean isClusterableByTime = mMessagingClusteringUtils.
            canMessagesBeClusteredByTime(conversationMessageData.getPreviousMessageTs(), message.getCreatedAt());
    displayMessageTime(message, isClusterableByTime);
    displayFromView(conversationMessageData, message, isClusterableByTime);
    displayContactIcon(conversationMessageData, message);

    String messageStatus = null;
    if (TextUtils.isEmpty(messageStatus)) {
      mMessageState.setVisibility(View.GONE);
    } else {
      mMessageState.setText(messageStatus);
      mMessageState.setTextColor(ContextCompat.getColor(mContext, R.color.text_tertiary));
      mMessageState.setVisibility(View.VISIBLE);
    }

    // The error indicator is hidden on every bind.
    mErrorIndicator.setVisibility(View.GONE);

    // The presenter is notified last, after every part of the row is set for this message.
    mPresenter.messageBound(message);
  }

  private void displayMessageTime(ChatMessageVO message, boolean isClusterableByTime) {
    // Messages close enough in time to the previous one drop their date label. Otherwise a
    // date-only label is shown.
    if (isClusterableByTime) {
      mMessageTime.setVisibility(View.GONE);
      return;
    }
    mMessageTime.setText(RelativeDateTimeUtils.INSTANCE.formatDateTime(
            mContext, message.getCreatedAt(), RelativeDateTimeUtils.DateTimeFormat.DATE_ONLY));
    mMessageTime.setVisibility(View.VISIBLE);
  }

  private void displayFromView(ConversationMessageData conversationMessageData,
                               ChatMessageVO message, boolean isClusterableByTime) {
    // A sender name appears only for incoming messages in non-direct channels. It is hidden when
    // the previous message came from the same sender within the time window. For example, two
    // incoming messages from one user in quick succession show the name only on the older one,
    // while a message from another user shows it again.
    if (!mIsDirectChannel && !MessagingHelperV2.Companion.isOutgoing(
        message.getDirection())) {
      String fromNumber = message.getSenderChatUserId();
      boolean isSenderTheSame =
          mMessagingClusteringUtils.canMessagesBeClusteredByNumber(fromNumber, conversationMessageData.getPreviousMessageFromNumber());

      if (isSenderTheSame && isClusterableByTime) {
        hideFromView();
      } else {
        ChatUserDomainModel sender = message.getSender();
        showFromView(sender);
      }
    } else {
      hideFromView();
    }
  }

  @Nullable
  private String getSenderDisplayName(ChatUserDomainModel user) {
    if (user == null) {
      return "";
    }
    String firstName = user.getUserName();
    String expansion = user.getExtension();
    if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(expansion)) {
      return mContext.getString(R.string.chat_sender_name, firstName, expansion);
    } else if (!TextUtils.isEmpty(firstName)) {
      return firstName;
    } else {
      return expansion;
    }
  }

  private void showFromView(ChatUserDomainModel sender) {
    String senderDisplayName = getSenderDisplayName(sender);
    // Covers both the empty and null results of getSenderDisplayName, so the label never shows
    // blank text.
    if (TextUtils.isEmpty(senderDisplayName)) {
      senderDisplayName = mUnknownContactPlaceholder;
    }
    mMessageFrom.setText(senderDisplayName);
    mMessageFrom.setVisibility(View.VISIBLE);
  }

  private void hideFromView() {
    mMessageFrom.setVisibility(View.GONE);
  }

  private void displayContactIcon(ConversationMessageData conversationMessageData,
                                  ChatMessageVO message) {
    // Outgoing rows use GONE, so the avatar takes no space, and their presence icon is cleared.
    if (MessagingHelperV2.Companion.isOutgoing(message.getDirection())) {
      mContactImage.setVisibility(View.GONE);
      PresenceStatusUtilsKt.applyPresenceStatusIcon(mUserPresenceIcon, PresenceStatus.EMPTY);
      return;
    }
    String fromNumber = message.getSenderChatUserId();
    // This compares against the newer neighbour at position - 1. When that neighbour is outgoing,
    // the adapter passes the not-presented timestamp.
    boolean isSenderTheSame =
            mMessagingClusteringUtils.canMessagesBeClusteredByNumber(fromNumber, conversationMessageData.getNextMessageFromNumber());
    boolean isClusterableByTime =
            mMessagingClusteringUtils.canMessagesBeClusteredByTime(message.getCreatedAt(), conversationMessageData.getNextIncomingMessageTs());
    if (isSenderTheSame && isClusterableByTime) {
      // INVISIBLE keeps the avatar's space, so bubbles in a run stay aligned while only the newest
      // message of the run shows the avatar and presence.
      mContactImage.setVisibility(View.INVISIBLE);
      PresenceStatusUtilsKt.applyPresenceStatusIcon(mUserPresenceIcon, PresenceStatus.EMPTY);
      return;
    }

    PresenceStatusUtilsKt.applyPresenceStatusIcon(mUserPresenceIcon, message.getPresenceStatus());
    showContactIcon(message.getSender());
  }


  private void showContactIcon(ChatUserDomainModel user) {
    // With no sender, the avatar slot stays reserved but empty.
    if (user == null) {
      mContactImage.setVisibility(View.INVISIBLE);
      return;
    }
    mContactImage.setVisibility(View.VISIBLE);
    // Loads the avatar URL, showing the extension icon until it arrives, and crops it to a circle.
    Picasso.get()
        .load(user.getAvatarUrl())
        .placeholder(R.drawable.ic_contact_extension)
        .transform(new CircleTransform())
        .into(mContactImage);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    int position = getAdapterPosition();
    // NO_POSITION occurs while the row is being removed or re-laid out, and such clicks are
    // dropped. Taps on the media image go to the media listener; taps on the root or bubble go to
    // the list listener.
    if (position != RecyclerView.NO_POSITION) {
      if (id == R.id.message_media) {
        if (mMediaItemActionListener != null) {
          mMediaItemActionListener.onMediaClick(position);
        }
      } else {
        if (mListListener != null) {
          mListListener.onItemClick(position);
        }
      }
    }
  }

  @Override
  public boolean onLongClick(View v) {
    int position = getAdapterPosition();
    if (mListListener != null && position != RecyclerView.NO_POSITION) {
      mListListener.onItemLongClick(position);
    }
    // Returns true even when no listener is set or there is no position, so the long press is
    // always consumed.
    return true;
  }

  @Override
  public void show(MediaItemType type, Uri uri) {
    Picasso
        .get()
        .load(uri)
        .placeholder(MultimediaViewsHelper.getMediaPlaceHolder(type))
        .into(mMedia, new Callback() {
          @Override
          public void onSuccess() {
            mPresenter.thumbnailShown();
          }

          @Override
          public void onError(Exception ex) {

          }
        });
  }

  @Override
  public void showPlaceholderPreview(MediaItemType type) {
    mMedia.setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(type));
  }

  @Override
  public void showDefaultPlaceholder() {
    mMedia.setImageResource(MultimediaViewsHelper.getDefaultMediaPlaceholder());
  }

  @Override
  public void setVideoButtonVisibility(boolean isVisible) {
    mVideoPlayButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * A per-bind snapshot built in the adapter's onBindViewHolder. "Previous" fields describe the
   * older neighbour and "next" fields the newer one. When a neighbour is absent, the timestamps
   * stay at 0 (or the sentinel the adapter sets) and the sender ids stay null.
   */
  static class ConversationMessageData {
    private boolean mIsItemChecked;
    private boolean mIsMostRecent;
    private ChatMessageVO mMessage;
    private long mNextIncomingMessageTs;
    private long mPreviousMessageTs;
    private String mNextMessageFromNumber;
    private String mPreviousMessageFromNumber;

    ConversationMessageData(@NonNull ChatMessageVO message) {
      mMessage = message;
    }

    ChatMessageVO getMessage() {
      return mMessage;
    }

    boolean isItemChecked() {
      return mIsItemChecked;
    }

    boolean isMostRecent() {
      return mIsMostRecent;
    }

    long getNextIncomingMessageTs() {
      return mNextIncomingMessageTs;
    }

    long getPreviousMessageTs() {
      return mPreviousMessageTs;
    }

    void setItemChecked(boolean isItemChecked) {
      mIsItemChecked = isItemChecked;
    }

    void setMostRecent(boolean mostRecent) {
      mIsMostRecent = mostRecent;
    }

    void setNextIncomingMessageTs(long nextIncomingMessageTs) {
      mNextIncomingMessageTs = nextIncomingMessageTs;
    }

    void setPreviousMessageTs(long previousMessageTs) {
      mPreviousMessageTs = previousMessageTs;
    }

    String getPreviousMessageFromNumber() {
      return mPreviousMessageFromNumber;
    }

    void setPreviousMessageFromNumber(String previousMessageFromNumber) {
      this.mPreviousMessageFromNumber = previousMessageFromNumber;
    }

    String getNextMessageFromNumber() {
      return mNextMessageFromNumber;
    }

    void setNextMessageFromNumber(String nextMessageFromNumber) {
      this.mNextMessageFromNumber = nextMessageFromNumber;
    }
  }
}
