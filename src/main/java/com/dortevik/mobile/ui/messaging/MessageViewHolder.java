/*
 * Binds one conversation message to a chat-bubble row and turns taps on that row into adapter
 * positions. bindMessage chooses between text and media and aligns the row: outgoing to the end,
 * incoming to the start. It colors the bubble. It hides the time, sender name and avatar when the
 * message clusters with its neighbours by number and time. The adapter precomputes the neighbour
 * data in ConversationMessageData. The presenter is attached in the constructor and told about
 * each bound message. It answers through the media methods, which show a thumbnail or placeholder
 * and toggle the video button.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel;
import com.dortevik.android.messaging.Message;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.common.contacts.ImageHelper;
import com.dortevik.mobile.ui.messaging.messages.IMessageItemPresenter;
import com.dortevik.mobile.ui.messaging.messages.IMessageMediaItemView;
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType;
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaViewsHelper;
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ListMessageExtKt;
import com.dortevik.mobile.utilities.DateUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.HashMap;

/**
 * Clicks and long clicks on the row, the bubble and the media all arrive here as listener
 * callbacks.
 */
class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener, IMessageMediaItemView {
    private final LinearLayout mRootView;
    private final LinearLayout mMessageBubble;
    private final ViewGroup mMessageContainer;
    private final TextView mMessageFrom;
    private final TextView mText;
    private final ImageView mMedia;
    private final ImageView mErrorIndicator;
    private final TextView mMessageState;
    private final TextView mMessageTime;
    private final DateUtils mDateUtils;
    private final ImageView mContactImage;
    private final MessagingClusteringUtils mMessagingClusteringUtils;
    /**
     * Sender names appear only in group threads.
     */
    private boolean mIsGroupThread;
    private AbsMessagingAdapter.ListActionListener mListListener;
    private MessagesAdapter.MediaItemActionListener mMediaItemActionListener;
    private final ImageView mVideoPlayButton;
    private Context mContext;
    private ImageHelper mImageHelper;
    private IMessageItemPresenter mPresenter;

    MessageViewHolder(View rootView, Context context, AbsMessagingAdapter.ListActionListener listActionListener,
                      MessagesAdapter.MediaItemActionListener mediaItemActionListener, DateUtils dateUtils,
                      boolean isGroupThread, ImageHelper imageHelper, MessagingClusteringUtils messagingClusteringUtils,
                      IMessageItemPresenter presenter) {
        super(rootView);

        mContext = context;
        mListListener = listActionListener;
        mMediaItemActionListener = mediaItemActionListener;
        mImageHelper = imageHelper;

        mRootView = (LinearLayout) rootView.findViewById(R.id.root_view);
        mRootView.setOnClickListener(this);
        mRootView.setOnLongClickListener(this);

        mErrorIndicator = (ImageView) rootView.findViewById(R.id.message_error_button);
        mText = (TextView) rootView.findViewById(R.id.message_text);
        mMedia = (ImageView) rootView.findViewById(R.id.message_media);
        // onClick tells media taps apart from other taps by this view's id.
        mMedia.setOnClickListener(this);
        mMedia.setOnLongClickListener(this);

        mMessageBubble = (LinearLayout) rootView.findViewById(R.id.message_bubble);
        mMessageBubble.setOnClickListener(this);
        mMessageBubble.setOnLongClickListener(this);

        mMessageContainer = (ViewGroup) rootView.findViewById(R.id.message_container);
        mMessageTime = (TextView) rootView.findViewById(R.id.message_time);
        mMessageFrom = (TextView) rootView.findViewById(R.id.message_from);
        mMessageState = (TextView) rootView.findViewById(R.id.message_state);

        mContactImage = (ImageView) rootView.findViewById(R.id.contact_image);
        mVideoPlayButton = (ImageView) rootView.findViewById(R.id.video_play_button);
        mDateUtils = dateUtils;
        mIsGroupThread = isGroupThread;
        mMessagingClusteringUtils = messagingClusteringUtils;
        mPresenter = presenter;
        // Registers this holder as the presenter's view, so the presenter can call show and the
        // other media methods below.
        mPresenter.attach(this);
    }

    void bindMessage(ConversationMessageData messageData) {
        Message message = messageData.getMessage();
        // Text is set only for text messages. A recycled media row keeps stale text, but that text
        // stays hidden.
        if (message.isMediaPresent()) {
            mText.setVisibility(View.GONE);
            mMedia.setVisibility(View.VISIBLE);
        } else {
            mText.setVisibility(View.VISIBLE);
            mMedia.setVisibility(View.GONE);
            mText.setText(MessagingHelper.getMessageDisplayText(mContext, message.getText()));
        }

        boolean isOutgoing = MessagingHelper.isOutgoing(message);
        mRootView.setGravity(isOutgoing ? Gravity.END | Gravity.CENTER_VERTICAL
                : Gravity.START | Gravity.CENTER_VERTICAL);
        // New layout params are made on every bind, so a recycled row never keeps the other
        // direction's margin. The margin sits on the side away from the sender's edge, so an
        // outgoing message gets a start margin.
        LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int defaultMargin = mContext.getResources().getDimensionPixelSize(R.dimen.message_horizontal_margin);
        if (isOutgoing) {
            marginParams.setMarginStart(defaultMargin);
        } else {
            marginParams.setMarginEnd(defaultMargin);
        }
        mMessageContainer.setLayoutParams(marginParams);

        final boolean itemChecked = messageData.isItemChecked();
        final int bubble, textColor;
        // Selection takes precedence over direction, so a checked incoming message also gets the
        // selected bubble and white text.
        if (itemChecked) {
            bubble = R.drawable.message_bubble_selected;
            textColor = android.R.color.white;
        } else if (isOutgoing) {
            bubble = R.drawable.message_bubble_out;
            textColor = android.R.color.white;
        } else {
            bubble = R.drawable.message_bubble_in;
            textColor = R.color.primary_text;
        }
        mMessageBubble.setBackgroundResource(bubble);

        mText.setTextColor(ContextCompat.getColor(mContext, textColor));
        // Links share the text color, so they stay readable on each bubble background.
        mText.setLinkTextColor(ContextCompat.getColor(mContext, textColor));

        // Clustering by time with the previous message hides the time label. It also hides the
        // sender name, but only when the sender is the same too.
        boolean canBeClustered = mMessagingClusteringUtils
                .canMessagesBeClusteredByTime(messageData.getPreviousMessageTs(), message.getCreatedTs());
        displayMessageTime(message, canBeClustered);
        displayFromView(messageData, message, canBeClustered);
        displayContactIcon(messageData, message);

        Message.State state = message.getState();
        // Both error states count as errors. Only outgoing messages get a state label.
        boolean error = Message.State.ERROR_RETRY.equals(state) || Message.State.ERROR_NON_RETRY.equals(state);
        String messageStateText = null;
        int messageStateColor = R.color.gray_text_color;
        if (isOutgoing) {
            if (error) {
                messageStateText = Message.State.ERROR_NON_RETRY.equals(state) ?
                        mContext.getString(R.string.thread_message_non_retry_msg_label) :
                        mContext.getString(R.string.thread_message_retry_msg_label);
                messageStateColor = R.color.error_color;
            } else if (messageData.isMostRecent() || Message.State.PENDING.equals(state)) {
                messageStateText = MessagingHelper.getReadableMessageState(state);
            }
        }

        if (TextUtils.isEmpty(messageStateText)) {
            mMessageState.setVisibility(View.GONE);
        } else {
            mMessageState.setText(messageStateText);
            mMessageState.setTextColor(ContextCompat.getColor(mContext, messageStateColor));
            mMessageState.setVisibility(View.VISIBLE);
        }

        // The error icon depends only on the state, not on direction. Non-retryable errors use the
        // block icon.
        if (error) {
            mErrorIndicator.setImageResource(
                    Message.State.ERROR_NON_RETRY.equals(state) ? R.drawable.message_block : R.drawable.message_error);
            mErrorIndicator.setVisibility(View.VISIBLE);
        } else {
            mErrorIndicator.setVisibility(View.GONE);
        }

        // Turns the single message into the presenter's item model, passing empty maps for the
        // extra lookups, and takes the only item in the result.
        mPresenter.messageBound(ListMessageExtKt.toMessageItemVO(Collections.singletonList(message), mIsGroupThread,
                false, new HashMap<>(), Collections.emptyMap(), new UsersPresenceDomainModel(Collections.emptyMap())).get(0));
    }

    /**
     * The time is hidden when this message falls within the clustering window of the previous one.
     */
    private void displayMessageTime(Message message, boolean canBeClusteredByTime) {
        if (canBeClusteredByTime) {
            mMessageTime.setVisibility(View.GONE);
        } else {
            mMessageTime.setText(mDateUtils.formatMessageDate(message.getCreatedTs()));
            mMessageTime.setVisibility(View.VISIBLE);
        }
    }

    private void displayFromView(ConversationMessageData messageData, Message message, boolean canBeClusteredByTime) {
        boolean isOutgoing = MessagingHelper.isOutgoing(message);
        // One-to-one threads and the user's own messages never show a sender name.
        if (!mIsGroupThread || isOutgoing) {
            hideFromView();
        } else {
            String currentNumber = message.getFromNumber();
            String previousNumber = messageData.getPreviousMessageFromNumber();
            // The name is hidden only when both the sender and the time match the previous
            // message. A change in either one shows it again.
            if (mMessagingClusteringUtils.canMessagesBeClusteredByNumber(currentNumber, previousNumber)
                    && canBeClusteredByTime) {
                hideFromView();
            } else {
                showFromView(messageData.getContactData().getDisplayName());
            }
        }

    }

    private void showFromView(String fromName) {
        mMessageFrom.setText(fromName);
        mMessageFrom.setVisibility(View.VISIBLE);
    }

    private void hideFromView() {
        mMessageFrom.setVisibility(View.GONE);
    }

    /**
     * The avatar depends on the next message, so it lands on the last message of a run. For
     * example, of three quick messages from one sender, only the third shows it.
     */
    private void displayContactIcon(ConversationMessageData messageData, Message message) {
        if (MessagingHelper.isOutgoing(message)) {
            mContactImage.setVisibility(View.GONE);
        } else {
            String currentMessageFromNumber = message.getFromNumber();
            String nextMessageFromNumber = messageData.getNextMessageFromNumber();
            if (mMessagingClusteringUtils.canMessagesBeClusteredByNumber(currentMessageFromNumber,
                    nextMessageFromNumber) &&
                    mMessagingClusteringUtils.canMessagesBeClusteredByTime(message.getCreatedTs(),
                            messageData.getNextIncomingMessageTs())) {
                // INVISIBLE keeps the avatar's space, so clustered bubbles stay aligned with the
                // one that shows the avatar.
                mContactImage.setVisibility(View.INVISIBLE);
            } else {
                showContactIcon(messageData.getContactData());
            }
        }
    }

    private void showContactIcon(ContactData contactIconData) {
        mContactImage.setVisibility(View.VISIBLE);
        mImageHelper.setContactAvatarForImageView(mContactImage, contactIconData.getContact());
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // A holder that is being removed or is not yet laid out reports NO_POSITION, and its taps
        // are ignored.
        final int pos = getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            // Media taps go to the media listener, while taps on the row or bubble go to the list
            // listener.
            if (id == R.id.message_media) {
                if (mMediaItemActionListener != null) {
                    mMediaItemActionListener.onMediaClick(pos);
                }
            } else if (mListListener != null) {
                mListListener.onItemClick(pos);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = getAdapterPosition();
        if (mListListener != null && pos != RecyclerView.NO_POSITION) {
            mListListener.onItemLongClick(pos);
        }
        // Returning true consumes the long press even when there is no listener, so no ordinary
        // click follows it.
        return true;
    }

    @Override
    public void show(final MediaItemType mediaItemType, Uri mediaFile) {
        // Loads the media into mMedia and shows a type-specific placeholder until it arrives. The
        // presenter hears back only when the load succeeds.
        Picasso.get()
                .load(mediaFile)
                .placeholder(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType))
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
    public void showPlaceholderPreview(MediaItemType mediaItemType) {
        mMedia.setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType));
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
     * Per-row data prepared by the adapter: the message, plus the neighbour values that
     * bindMessage needs for clustering and state display.
     */
    static class ConversationMessageData {
        private boolean mIsItemChecked;
        private boolean mIsMostRecent;
        private Message mMessage;
        /**
         * Time of the next incoming message. displayContactIcon compares it with this message's
         * time.
         */
        private long mNextIncomingMessageTs;
        /**
         * Time of the previous message. It decides whether the time label and sender name are
         * hidden.
         */
        private long mPreviousMessageTs;
        private ContactData mContactData;
        /**
         * Sender of the previous message, used to decide whether the name label repeats.
         */
        private String mPreviousMessageFromNumber;
        /**
         * Sender of the next message, used to decide whether this row keeps the avatar.
         */
        private String mNextMessageFromNumber;

        ConversationMessageData(Message message) {
            mMessage = message;
        }

        Message getMessage() {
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

        void setMostRecent(boolean isMostRecent) {
            mIsMostRecent = isMostRecent;
        }

        void setNextIncomingMessageTs(long nextIncomingMessageTs) {
            mNextIncomingMessageTs = nextIncomingMessageTs;
        }

        void setPreviousMessageTs(long previousMessageTs) {
            mPreviousMessageTs = previousMessageTs;
        }

        ContactData getContactData() {
            return mContactData;
        }

        void setContactData(ContactData contactData) {
            mContactData = contactData;
        }

        String getPreviousMessageFromNumber() {
            return mPreviousMessageFromNumber;
        }

        void setPreviousMessageFromNumber(String previousMessageFromNumber) {
            mPreviousMessageFromNumber = previousMessageFromNumber;
        }

        String getNextMessageFromNumber() {
            return mNextMessageFromNumber;
        }

        void setNextMessageFromNumber(String nextMessageFromNumber) {
            mNextMessageFromNumber = nextMessageFromNumber;
        }
    }

    /**
     * Holds the sender's display name for the name label and the contact used to load the avatar.
     */
    static class ContactData {
        private String mDisplayName;
        private ContactModel mContact;

        void setDisplayName(String displayName) {
            mDisplayName = displayName;
        }

        void setContact(ContactModel contact) {
            mContact = contact;
        }

        String getDisplayName() {
            return mDisplayName;
        }

        ContactModel getContact() {
            return mContact;
        }
    }

}
