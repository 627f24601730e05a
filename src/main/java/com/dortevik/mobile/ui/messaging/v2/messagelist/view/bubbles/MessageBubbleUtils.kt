/*
 * Binds one message row of a chat list: it fills a bubble's header, body and footer views from a
 * MessageItemVO and styles them by direction and clustering. The host calls displayTitle,
 * displayBody and displayFooter, and each fans out to private helpers that change visibility,
 * text, colours and constraints. Clustering flags decide which rows in a run of messages show a
 * name, an avatar, a timestamp, and large or small corner radii. The body and footer helpers each
 * clone the root ConstraintLayout into a ConstraintSet, edit it and apply it back. Every helper
 * first resets or explicitly sets the views it owns, so a recycled row does not keep state from
 * its previous message.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view.bubbles

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ClusteringInfo
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.State
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.RelativeDateTimeUtils
import com.squareup.picasso.Picasso

/**
 * The constructor is private, so the class cannot be instantiated and is used only through its
 * companion's functions.
 */
class MessageBubbleUtils private constructor() {

    companion object {

        /**
         * ConstraintLayout horizontal bias: 0 pins the state container to the start side and 1
         * pins it to the end side.
         */
        private const val HORIZONTAL_BIAS_INCOMING = 0.0f
        private const val HORIZONTAL_BIAS_OUTGOING = 1.0f

        /**
         * Passes the adapter position, not an id from the message, to the callback, and skips the
         * call when the holder is no longer bound (NO_POSITION). It always returns true, so a
         * listener that uses this result treats the event as consumed.
         */
        fun onClick(adapterPosition: Int, clickCallback: (messageId: Int) -> Unit): Boolean {
            if(adapterPosition != RecyclerView.NO_POSITION) {
                clickCallback.invoke(adapterPosition)
            }
            return true
        }

        fun displayTitle(context: Context,
                         messageData: MessageItemVO,
                         messageTime: TextView,
                         messageFrom: TextView
        ) {
            // The date header is hidden for every message but the first of each day; the sender
            // name is shown only for outgoing rows with showSender, or for incoming group rows
            // that start a cluster.
            displayBubbleTitle(messageData, context, messageTime)
            displayMessageFrom(messageData, context, messageFrom)
        }

        fun displayBody(
            context: Context,
            messageData: MessageItemVO,
            isSelectable: Boolean,
            isSelected: Boolean,
            selectedImage: ImageView,
            rootView: ConstraintLayout,
            contactImage: ImageView,
            receiverUserPresenceIcon: ImageView,
            senderContactImage: ImageView,
            senderUserPresenceIcon: ImageView,
            messageBubble: View,
            messageBubbleContainer: LinearLayout
        ): ShapeAppearanceModel {
            // The margins and shape are set after the avatar and presence views are handled. The
            // returned model has the same corner sizes as the bubble background, so callers can
            // shape other views to match.
            displaySelectedMessage(isSelectable, isSelected, selectedImage)
            displayContactIcon(messageData, contactImage, senderContactImage)
            displayUserPresenceIcon(messageData, receiverUserPresenceIcon, senderUserPresenceIcon)
            adjustMessageBubbleContainer(
                messageData,
                isSelectable,
                context,
                rootView,
                messageBubbleContainer
            )
            return adjustBubbleShape(
                messageData.isOutgoing,
                messageData.clusteringInfo,
                context,
                rootView,
                messageBubble
            )
        }

        fun displayFooter(context: Context,
                          messageData: MessageItemVO,
                          rootView: ConstraintLayout,
                          messageState: TextView,
                          mMessageStateContainer: LinearLayout,
                          errorIndicator: ImageView) {
            displayBubbleState(
                messageData, context, rootView, messageState,
                mMessageStateContainer, errorIndicator
            )

        }

        /**
         * Aligns the bubble to the end for outgoing messages and to the start for incoming ones.
         * The side facing the other party gets the plain or selectable margin, and the side facing
         * the avatar or state indicator gets a margin sized for it.
         */
        private fun adjustMessageBubbleContainer(
            messageData: MessageItemVO,
            isSelectable: Boolean,
            context: Context,
            rootView: ConstraintLayout,
            messageBubbleContainer: LinearLayout
        ) {
            messageBubbleContainer.gravity = if (messageData.isOutgoing) {
                Gravity.END or Gravity.CENTER_VERTICAL
            } else {
                Gravity.START or Gravity.CENTER_VERTICAL
            }
            // The margin is larger when checkboxes are shown, because selectedImage takes up room
            // in the row.
            var horizontalMargin = context.resources
                .getDimensionPixelSize(R.dimen.message_horizontal_margin)
            if (isSelectable) {
                horizontalMargin = context.resources
                    .getDimensionPixelSize(R.dimen.message_horizontal_selectable_margin)
            }

            val contactImageMargin = context.resources
                .getDimensionPixelSize(R.dimen.message_contact_image_margin)
            val messageContactStateMargin = context.resources
                .getDimensionPixelSize(R.dimen.message_state_indicator_margin)

            // Cloning copies the root's current constraints, so only the margins set below change.
            // Applying the set writes them back and overwrites the margins left by the message
            // this recycled view showed before.
            val set = ConstraintSet()
            set.clone(rootView)
            if (messageData.isOutgoing) {
                //set start margin
                set.setMargin(
                    messageBubbleContainer.id,
                    ConstraintSet.START,
                    horizontalMargin
                )

                //set end margin for message state indicator
                set.setMargin(
                    messageBubbleContainer.id,
                    ConstraintSet.END,
                    messageContactStateMargin
                )
            } else {
                //set start margin for showing contact image
                set.setMargin(
                    messageBubbleContainer.id,
                    ConstraintSet.START,
                    contactImageMargin
                )

                //set end margin
                set.setMargin(
                    messageBubbleContainer.id,
                    ConstraintSet.END,
                    horizontalMargin
                )
            }
            // When the header is hidden for a same-day message, the top margin drops to 0.
            // Otherwise message_time_padding leaves space below the visible date header.
            if (messageData.clusteringInfo.isClusteredByPrevDay) {
                //set margin top for showing the proper distance between 2 messages on the same day
                set.setMargin(
                    messageBubbleContainer.id,
                    ConstraintSet.TOP,
                    0
                )
            } else {
                val topMargin = context.resources
                    .getDimensionPixelSize(R.dimen.message_time_padding)

                //set margin top for showing the proper distance between 2 messages
                set.setMargin(
                    messageBubbleContainer.id,
                    ConstraintSet.TOP,
                    topMargin
                )
            }
            set.applyTo(rootView)
        }

        /**
         * When selection mode is off, the checkbox image is GONE, so it takes no space.
         */
        private fun displaySelectedMessage(isSelectable: Boolean, isItemChecked: Boolean, selectedImage: ImageView) {
            if (isSelectable) {
                selectedImage.visibility = VISIBLE
                if (isItemChecked) {
                    selectedImage.setImageResource(R.drawable.ic_action_mode_selected)
                } else {
                    selectedImage.setImageResource(R.drawable.ic_action_mode_not_selected)
                }
            } else {
                selectedImage.visibility = GONE
            }
        }

        /**
         * Every corner starts at the full radius. Then only the corners on the sender's side that
         * touch a clustered neighbour get the small radius, together with small vertical padding.
         * For example, an outgoing message clustered with the previous one but not the next gets a
         * small top-right corner, smallVerticalPadding on top and horizontalPadding at the bottom.
         */
        private fun adjustBubbleShape(
            isOutgoing: Boolean,
            clusteringInfo: ClusteringInfo,
            context: Context,
            rootView: ConstraintLayout,
            messageBubble: View
        ): ShapeAppearanceModel {
            val radius =
                context.resources.getDimensionPixelSize(R.dimen.message_bubble_radius).toFloat()
            val smallRadius =
                context.resources.getDimensionPixelSize(R.dimen.message_bubble_small_radius)
                    .toFloat()
            // This one dimension serves as the left and right padding and also as the top or
            // bottom padding of any edge that is not clustered.
            val horizontalPadding =
                context.resources.getDimensionPixelSize(R.dimen.message_items_padding)
            val smallVerticalPadding =
                context.resources.getDimensionPixelSize(R.dimen.message_items_small_padding)

            val builder: ShapeAppearanceModel.Builder =
                ShapeAppearanceModel().toBuilder().setAllCornerSizes(radius)
            val topPadding: Int
            val bottomPadding: Int
            val colorId: Int
            if (isOutgoing) {
                if (clusteringInfo.isClusteredWithPrev) {
                    builder.setTopRightCornerSize(smallRadius)
                    topPadding = smallVerticalPadding
                } else {
                    topPadding = horizontalPadding
                }
                if (clusteringInfo.isClusteredWithNext) {
                    builder.setBottomRightCornerSize(smallRadius)
                    bottomPadding = smallVerticalPadding
                } else {
                    bottomPadding = horizontalPadding
                }
                colorId = R.color.message_accent_color
            } else {
                if (clusteringInfo.isClusteredWithPrev) {
                    builder.setTopLeftCornerSize(smallRadius)
                    topPadding = smallVerticalPadding
                } else {
                    topPadding = horizontalPadding
                }
                if (clusteringInfo.isClusteredWithNext) {
                    builder.setBottomLeftCornerSize(smallRadius)
                    bottomPadding = smallVerticalPadding
                } else {
                    bottomPadding = horizontalPadding
                }
                colorId = R.color.message_incoming_color
            }

            // The bubble's fill comes from the outgoing accent colour or the incoming colour.
            // Padding goes on the root, not the bubble, so it sets the gap between neighbouring
            // rows.
            val materialDrawable = MaterialShapeDrawable(builder.build())
            materialDrawable.fillColor = ContextCompat.getColorStateList(context, colorId)
            messageBubble.background = materialDrawable
            rootView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
            // Building again gives a separate model with the same corner sizes as the drawable's.
            return builder.build()
        }

        private fun displayBubbleTitle(
            message: MessageItemVO,
            context: Context,
            messageTime: TextView
        ) {
            // Consecutive messages from the same day share one date header, so only the first one
            // shows the date.
            if (message.clusteringInfo.isClusteredByPrevDay) {
                messageTime.visibility = GONE
            } else {
                messageTime.text = RelativeDateTimeUtils.formatDateTime(
                    context, message.createdTs,
                    RelativeDateTimeUtils.DateTimeFormat.DATE_ONLY
                )
                messageTime.visibility = VISIBLE
            }
        }

        private fun displayBubbleState(
            message: MessageItemVO,
            context: Context,
            rootView: ConstraintLayout,
            messageState: TextView,
            mMessageStateContainer: LinearLayout,
            errorIndicator: ImageView
        ) {
            val state = message.state
            // Three states count as errors. They colour outgoing state text red and show the error
            // indicator.
            val isError =
                State.ERROR_RETRY == state || State.ERROR_NON_RETRY == state || State.ERROR_LIMIT_REACHED == state

            val set = ConstraintSet()
            set.clone(rootView)
            var text: String? = null
            val colorId: Int
            if (message.isOutgoing) {
                if (isError) {
                    // The only state with its own wording and its own block icon is
                    // ERROR_NON_RETRY. The other two error states use the retry label and the
                    // exclamation icon.
                    text = context.getString(
                        if (State.ERROR_NON_RETRY == state) R.string.ThreadMessageNonRetryMsgLabel else R.string.ThreadMessageRetryMsgLabel
                    )
                    colorId = R.color.error_color
                } else {
                    colorId = R.color.gray_text_color
                    // Outgoing messages that are not errors show the state text only when they are
                    // the most recent or still pending. Otherwise text stays null and the
                    // timestamp rules below apply.
                    if (message.isMostRecent || State.PENDING == state) {
                        text = message.stateText
                    }
                }

                set.setHorizontalBias(
                    mMessageStateContainer.id, HORIZONTAL_BIAS_OUTGOING
                )
            } else {
                // Incoming messages never set text, so their footer is always a timestamp, a
                // scheduled label, or hidden.
                set.setHorizontalBias(
                    mMessageStateContainer.id, HORIZONTAL_BIAS_INCOMING
                )
                colorId = R.color.gray_text_color
            }
            set.applyTo(rootView)

            messageState.setTextColor(ContextCompat.getColor(context, colorId))
            // The order of precedence is: non-blank state text, then hidden when the next message
            // continues the cluster, then a scheduled-for time, then the plain send time. So only
            // the last message of a cluster shows its time.
            if (text != null && !text.isBlank()) {
                setStateText(text, messageState)
            } else if (message.clusteringInfo.isClusteredWithNext) {
                messageState.visibility = GONE
            } else if (message.isScheduled) {
                // Scheduled messages format createdTs with TIME_AND_TODAY inside the
                // ScheduledForTs string. Others format it with TIME_ONLY.
                val scheduledForTs = context.getString(
                    R.string.ScheduledForTs,
                    RelativeDateTimeUtils.formatDateTime(
                        context, message.createdTs,
                        RelativeDateTimeUtils.DateTimeFormat.TIME_AND_TODAY
                    )
                )
                setStateText(scheduledForTs, messageState)
            } else {
                setStateText(
                    RelativeDateTimeUtils.formatDateTime(
                        context, message.createdTs,
                        RelativeDateTimeUtils.DateTimeFormat.TIME_ONLY
                    ), messageState
                )
            }

            // The indicator is set every time, which clears the error icon a recycled row may
            // still carry.
            if (!isError) {
                errorIndicator.visibility = GONE
            } else {
                errorIndicator.setImageResource(
                    if (State.ERROR_NON_RETRY == state) R.drawable.message_block else R.drawable.ic_message_error_exclamation_mark
                )
                errorIndicator.visibility = VISIBLE
            }
        }

        private fun setStateText(text: String, messageState: TextView) {
            messageState.text = text
            messageState.visibility = VISIBLE
        }

        private fun displayMessageFrom(
            messageData: MessageItemVO,
            context: Context,
            messageFrom: TextView
        ) {
            // The name view is hidden first, so it stays GONE when neither condition below
            // applies.
            hideFromView(messageFrom)
            if (messageData.isOutgoing) {
                // Outgoing rows show the sender only when showSender is set. Incoming rows show it
                // only in group threads.
                if (messageData.showSender) {
                    showMessageFrom(messageData, context, messageFrom)
                }
            } else if (messageData.isGroupThread) {
                showMessageFrom(messageData, context, messageFrom)
            }
        }

        private fun showMessageFrom(
            messageData: MessageItemVO,
            context: Context,
            messageFrom: TextView
        ) {
            // Only the first message of a cluster shows the name, because later ones come from the
            // same sender.
            if (messageData.clusteringInfo.isClusteredWithPrev) {
                hideFromView(messageFrom)
            } else {
                showFromView(messageData, context, messageFrom)
            }
        }

        private fun showFromView(
            messageData: MessageItemVO,
            context: Context,
            messageFrom: TextView
        ) {
            // When contactDisplayName is null, the DeletedUser string is shown instead.
            messageFrom.text =
                messageData.contactDisplayName ?: context.getString(R.string.DeletedUser)
            messageFrom.visibility = VISIBLE

            // Image, GIF and video bubbles get white text on a rounded background so the name
            // stays readable over media. Other media kinds and plain text get the tertiary text
            // colour.
            if (messageData.mediaData != null) {
                val mediaItemType = MediaItemType.getMediaItemType(messageData.mediaData?.mimeType)
                when (mediaItemType) {
                    MediaItemType.MEDIA_TYPE_IMAGE, MediaItemType.MEDIA_TYPE_GIF, MediaItemType.MEDIA_TYPE_VIDEO ->
                        showDarkMessageFrom(context, messageFrom)
                    MediaItemType.MEDIA_TYPE_AUDIO, MediaItemType.MEDIA_TYPE_PDF, MediaItemType.MEDIA_TYPE_TEXT,
                    MediaItemType.MEDIA_TYPE_OTHER ->
                        showLightMessageFrom(messageData.isOutgoing, context, messageFrom)
                    else -> {}
                }
            } else {
                showLightMessageFrom(messageData.isOutgoing, context, messageFrom)
            }
        }

        private fun showDarkMessageFrom(context: Context, messageFrom: TextView) {
            messageFrom.setTextColor(
                messageFrom.resources.getColor(
                    R.color.white,
                    context.theme
                )
            )
            messageFrom.background =
                ContextCompat.getDrawable(
                    context, R.drawable.bg_rounded_button
                )
        }

        private fun showLightMessageFrom(
            isOutgoing: Boolean, context: Context,
            messageFrom: TextView
        ) {
            // Outgoing bubbles use the reversed tertiary colour to contrast with the accent fill.
            val colorId =
                if (isOutgoing) R.color.text_rev_tertiary else R.color.text_tertiary

            messageFrom.setTextColor(
                messageFrom.resources.getColor(colorId, context.theme)
            )

            // Clearing the background removes the dark-mode pill a recycled view may still show.
            messageFrom.background = null
        }

        private fun hideFromView(messageFrom: TextView) {
            messageFrom.visibility = View.GONE
        }

        private fun displayContactIcon(
            messageData: MessageItemVO,
            contactImage: ImageView,
            senderContactImage: ImageView
        ) {
            // Both avatars are reset to GONE first, so at most one is shown, and only under the
            // same rules as the sender name.
            contactImage.visibility = View.GONE
            senderContactImage.visibility = View.GONE
            if (messageData.isOutgoing) {
                if (messageData.showSender) {
                    showContactIcon(messageData, senderContactImage)
                }
            } else if (messageData.isGroupThread) {
                showContactIcon(messageData, contactImage)
            }

        }

        private fun displayUserPresenceIcon(
            messageData: MessageItemVO,
            receiverUserPresenceIcon: ImageView,
            senderUserPresenceIcon: ImageView
        ) {
            // Presence icons reset to INVISIBLE, not GONE, so the space they take in the layout
            // stays the same whether or not an icon is drawn.
            receiverUserPresenceIcon.visibility = View.INVISIBLE
            senderUserPresenceIcon.visibility = View.INVISIBLE
            if (messageData.isOutgoing) {
                if (messageData.showSender) {
                    showUserPresenceIcon(messageData, senderUserPresenceIcon)
                }
            } else if (messageData.isGroupThread) {
                showUserPresenceIcon(messageData, receiverUserPresenceIcon)
            }
        }

        private fun showContactIcon(messageData: MessageItemVO, avatar: ImageView) {
            // Rows that the next message continues keep the avatar's space but stay blank, so only
            // the last row of a cluster draws the avatar.
            if (messageData.clusteringInfo.isClusteredWithNext) {
                avatar.visibility = View.INVISIBLE
            } else {
                avatar.visibility = View.VISIBLE
                // Picasso shows the placeholder resource while the URI loads, then draws the image
                // through CircleTransform as a circle.
                Picasso.get()
                    .load(messageData.avatarData.avatarUri)
                    .placeholder(messageData.avatarData.avatarPlaceholderResId)
                    .transform(CircleTransform())
                    .into(avatar)
            }
        }

        private fun showUserPresenceIcon(messageData: MessageItemVO, icon: ImageView) {
            // This follows the avatar's rule: hidden but space kept when the next message
            // continues the cluster. Otherwise the presence status is applied, and this method
            // does not set the icon to VISIBLE itself.
            if (messageData.clusteringInfo.isClusteredWithNext) {
                icon.visibility = View.INVISIBLE
            } else {
                icon.applyPresenceStatusIcon(messageData.presenceStatus)
            }
        }
    }
}
