package com.dortevik.mobile.ui.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.android.asl.chat.models.ChatChannelDomainModel;
import com.dortevik.android.asl.chat.models.ChatUserDomainModel;
import com.dortevik.android.messaging.Message;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.CircleTransform;
import com.dortevik.mobile.ui.common.contacts.ImageHelper;
import com.dortevik.mobile.ui.messaging.ThreadsSwipeDataHolder;
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2;
import com.dortevik.mobile.ui.views.swipe.SwipeCompletingListener;
import com.dortevik.mobile.ui.views.swipe.SwipeData;
import com.dortevik.mobile.ui.views.swipe.SwipeElementsProvider;
import com.dortevik.mobile.utilities.RelativeDateTimeUtils;
import com.squareup.picasso.Picasso;

/**
 * Row for one chat channel in the thread list. It handles click, long click and pin/unpin swipes
 * for the channel bound last.
 */
class ThreadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SwipeCompletingListener, SwipeElementsProvider {

    private static final String LEFT_BRACKET = "<";
    private static final String RIGHT_BRACKET = ">";
    private static final int INVALID_INDICATOR_RES = -1;

    private Context mContext;
    private View mThreadContainer;

    private ImageView mSingleContactIcon;
    private ImageView mGroupContactIcon;
    private FrameLayout mSingleIconContainer;
    private FrameLayout mGroupIconContainer;

    private ImageView mLastErrorIndicator;
    private TextView mLastUpdateTime;

    private TextView mContactName;
    private TextView mLastMessageLabelText;
    private TextView mLastMessageText;

    private TextView mUnreadCount;
    private ImageView mPinIcon;

    private final CircleTransform mCircleTransform;

    private ThreadsSwipeDataHolder threadsSwipeDataHolder;
    private ThreadsSwipeActionListener swipeActionListener;

    private ChatChannelDomainModel channel;

    private AbsMessagingAdapter.ListActionListener mListener;

    ThreadViewHolder(View view, Context context, AbsMessagingAdapter.ListActionListener actionListener, ImageHelper imageHelper, ThreadsSwipeActionListener swipeListener) {
        super(view);
        mContext = context;
        mListener = actionListener;
        threadsSwipeDataHolder = new ThreadsSwipeDataHolder(context);
        swipeActionListener = swipeListener;

        mCircleTransform = new CircleTransform();

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        mThreadContainer = view;
        mSingleContactIcon = view.findViewById(R.id.single_thread_icon);
        mGroupContactIcon = view.findViewById(R.id.group_thread_icon);
        mSingleIconContainer = view.findViewById(R.id.single_thread_icon_container);
        mGroupIconContainer = view.findViewById(R.id.group_thread_icon_container);
        mLastErrorIndicator = view.findViewById(R.id.thread_error_indicator);
        mLastUpdateTime = view.findViewById(R.id.thread_update_time);
        mContactName = view.findViewById(R.id.thread_contact);
        mLastMessageLabelText = view.findViewById(R.id.thread_message_label);
        mLastMessageText = view.findViewById(R.id.thread_message);
        mUnreadCount = view.findViewById(R.id.unread_counter);
        mPinIcon = view.findViewById(R.id.pin_icon);
    }

    /**
     * Every view state is set on each bind, because the holder is reused for other channels.
     */
    void bindThread(ChannelVO vo) {

        channel = vo.getChannel();
        Message.Direction messageDirection = channel.getLastMessageDirection();

        // The error indicator is always hidden here.
        mLastErrorIndicator.setVisibility(View.GONE);

        long unreadCount = channel.getUnreadCount();
        // Unread rows show bold text and the counter, and hide the pin icon even for pinned
        // channels. Read rows keep the counter's space with INVISIBLE and show the pin only when
        // pinned.
        if (unreadCount > 0) {
            mContactName.setTypeface(null, Typeface.BOLD);
            mLastMessageText.setTypeface(null, Typeface.BOLD);
            mUnreadCount.setText(String.valueOf(unreadCount));
            mUnreadCount.setVisibility(View.VISIBLE);
            mPinIcon.setVisibility(View.GONE);
        } else {
            mContactName.setTypeface(null, Typeface.NORMAL);
            mLastMessageText.setTypeface(null, Typeface.NORMAL);
            mUnreadCount.setVisibility(View.INVISIBLE);
            int pinIconVisibility = channel.isPinned() ? View.VISIBLE : View.GONE;
            mPinIcon.setVisibility(pinIconVisibility);
        }

        mContactName.setText(channel.getUserVisibleName());
        // Only the single-avatar container is used. The group container stays hidden but still
        // takes layout space.
        mGroupIconContainer.setVisibility(View.INVISIBLE);
        mSingleIconContainer.setVisibility(View.VISIBLE);

        if (vo.isItemChecked()) {
            // Show colored background and checkmark
            mThreadContainer.setBackgroundResource(R.color.selected_list_item);
            Picasso.get().cancelRequest(mSingleContactIcon);
            mSingleContactIcon.setImageResource(R.drawable.grid_check_circle);
        } else {
            mThreadContainer.setBackgroundResource(android.R.color.transparent);
            // Show avatar or placeholder
            String avatarUrl = null;
            ChatUserDomainModel recipient = channel.getRecipient();
            if (recipient != null) {
                avatarUrl = recipient.getAvatarUrl();
            }

            // When there is no recipient the url is null, and Picasso then just shows the
            // placeholder.
            Picasso.get()
                    .load(avatarUrl)
                    .placeholder(R.drawable.ic_contact_extension)
                    .transform(mCircleTransform)
                    .into(mSingleContactIcon);
        }


        int visibility;
        CharSequence text;

        // A draft takes precedence over the last message, and it is the only case that shows the
        // label.
        if (channel.getDraft() != null) {
            visibility = View.VISIBLE;
            text = channel.getDraft().getMessage();
            mLastMessageText.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
            mLastMessageText.setText(text);
        } else if (MessagingHelperV2.Companion.isChannelMessageValid(channel)) {
            //text or media
            visibility = View.GONE;
            text = getThreadDisplayText(channel, messageDirection);
            mLastMessageText.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
            mLastMessageText.setText(text);
        } else {
            visibility = View.GONE;
            mLastMessageText.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
            // With no valid last message, the EMPTY string is shown in angle brackets in gray.
            text = LEFT_BRACKET + mContext.getString(R.string.EMPTY) + RIGHT_BRACKET;
            mLastMessageText.setText(text);
        }

        mLastMessageLabelText.setVisibility(visibility);

        long timestamp = channel.getLastMessageTs();
        mLastUpdateTime.setText(RelativeDateTimeUtils.INSTANCE.formatDateTime(mContext, timestamp, RelativeDateTimeUtils.DateTimeFormat.TIME_FOR_TODAY));

        // This runs last, so the row background follows the pinned state and replaces the one
        // chosen by the selection branch above.
        if (channel.isPinned()) {
            mThreadContainer.setBackgroundResource(R.color.surface_1);
        } else {
            mThreadContainer.setBackgroundResource(android.R.color.transparent);
        }

    }

    private CharSequence getThreadDisplayText(ChatChannelDomainModel channel, Message.Direction messageDirection) {
        if (!MessagingHelperV2.Companion.isChannelMessageValid(channel)) {
            return mContext.getText(R.string.MediaMessagesNotSupported);
        }
        CharSequence messageDisplayText = MessagingHelperV2.Companion.getMessageDisplayText(mContext, channel.getLastText(), channel.getLastMedia());
        String sender = null;
        // Outgoing text is prefixed with "You", and incoming text with the sender's extension and
        // name. With no sender, the text is shown without a prefix.
        if (MessagingHelperV2.Companion.isOutgoing(messageDirection)) {
            sender = mContext.getString(R.string.You);
        } else if (MessagingHelperV2.Companion.isIncoming(messageDirection)) {
            if (channel.getLastSender() != null) {
                sender = mContext.getString(R.string.ExtLabel, channel.getLastSender().getExtension(), channel.getLastSender().getUserName());
            }
        }

        if (!TextUtils.isEmpty(sender)) {
            return mContext.getString(R.string.messaging_thread_name_with_prefix, sender, messageDisplayText);
        }
        return messageDisplayText;
    }

    @Override
    public void onClick(View v) {
        // A click can arrive while the row has no adapter position. Such clicks are dropped.
        int position = getAdapterPosition();
        if (mListener != null && position != RecyclerView.NO_POSITION) {
            mListener.onItemClick(position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = getAdapterPosition();
        if (mListener != null && position != RecyclerView.NO_POSITION) {
            mListener.onItemLongClick(position);
        }
        // The long click is always consumed, even when no listener handles it.
        return true;
    }

    @Override
    public void onSwipingLeftCompleted() {
        // channel is set only in bindThread, so swipes rely on the row having been bound.
        swipeActionListener.onSwipingLeftCompleted(channel);
    }

    @Override
    public void onSwipingRightCompleted() {
        swipeActionListener.onSwipingRightCompleted(channel);
    }

    @Override
    public SwipeData getSwipingRightData() {
        // Both swipe directions offer the same action: unpin when the channel is pinned, pin
        // otherwise.
        if (channel.isPinned()) {
            return threadsSwipeDataHolder.getUnpinSwipeData();
        } else {
            return threadsSwipeDataHolder.getPinSwipeData();
        }
    }

    @Override
    public SwipeData getSwipingLeftData() {
        if (channel.isPinned()) {
            return threadsSwipeDataHolder.getUnpinSwipeData();
        } else {
            return threadsSwipeDataHolder.getPinSwipeData();
        }
    }


    /**
     * Pairs a channel with its checked flag for binding a row.
     */
    static class ChannelVO {
        private ChatChannelDomainModel mChannel;
        private boolean mIsItemChecked;

        ChannelVO(ChatChannelDomainModel channel) {
            mChannel = channel;
        }

        ChatChannelDomainModel getChannel() {
            return mChannel;
        }

        boolean isItemChecked() {
            return mIsItemChecked;
        }

        void setItemChecked(boolean isItemChecked) {
            mIsItemChecked = isItemChecked;
        }
    }
}
