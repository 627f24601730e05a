/*
 * Binds one message item's data onto the views of a chat bubble row through stateless helpers on a
 * companion object. The title step sets the date header and sender name. The body step sets the
 * selection mark, avatar, presence icon, container margins and bubble shape. The footer step sets
 * the state or time line and the error and auto-reply indicators. Each step first resets the
 * visibility, text, color or listener it owns, so a recycled row does not carry values from an
 * earlier binding. The body and footer steps both clone the root ConstraintLayout's current
 * constraints, change only their own fields and apply them back, so neither wipes out the other's
 * edits.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view.bubbles

import android.content.Context
import android.view.Gravity
import android.view.View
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
import com.dortevik.mobile.ui.common.avatar.AvatarPicasso
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.ClusteringInfo
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.State
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.RelativeDateTimeUtils
import com.dortevik.mobile.utilities.RelativeDateTimeUtils.DateTimeFormat

/**
 * The private constructor means no instance is ever made; callers use only the companion
 * functions.
 */
class MessageBubbleUtils private constructor() {

    companion object {

        /**
         * Horizontal bias for the state container: 1.0 pushes it to the end of its constrained
         * span for outgoing messages, and 0.0 pushes it to the start for incoming ones.
         */
        private const val HORIZONTAL_BIAS_OUTGOING = 1.0f
        private const val HORIZONTAL_BIAS_INCOMING = 0.0f

        /**
         * Sets the date header from the timestamp and clustering, then the sender label; neither
         * step reads the other's output.
         */
        fun displayTitle(
            context: Context,
            messageData: MessageItemVO,
            messageTime: TextView,
            messageFrom: TextView
        ) {
            displayBubbleTitle(messageData, context, messageTime)
            displayMessageFrom(messageData, context, messageFrom)
        }

        /**
         * Runs the body steps in a fixed sequence and returns the corner model that
         * adjustBubbleShape built. adjustBubbleShape also sets the bubble background and the root
         * padding as side effects.
         */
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
            displaySelectedMessage(isSelectable, isSelected, selectedImage)
            displayContactIcon(messageData, contactImage, senderContactImage)
            displayUserPresenceIcon(messageData, receiverUserPresenceIcon, senderUserPresenceIcon)
            // isSelectable is passed here because selectable rows use a different side margin to
            // leave room for the selection mark.
            adjustMessageBubbleContainer(messageData, isSelectable, context, rootView, messageBubbleContainer)
            return adjustBubbleShape(
                messageData.isOutgoing,
                messageData.isChat,
                messageData.clusteringInfo,
                context,
                rootView,
                messageBubble
            )
        }

        /**
         * The optional views default to null; safe calls then skip their steps. clickListener is
         * attached only when the message is in an error state.
         */
        fun displayFooter(context : Context,
                          messageData: MessageItemVO,
                          rootView: ConstraintLayout,
                          messageState: TextView,
                          mMessageStateContainer: LinearLayout,
                          errorIndicator: ImageView,
                          autoresponseIndicator: ImageView? = null,
                          timeView: TextView? = null,
                          clickListener: (() -> Unit)? = null) {
            displayBubbleState(
                messageData,
                context,
                rootView,
                messageState,
                mMessageStateContainer,
                errorIndicator,
                autoresponseIndicator,
                timeView,
                clickListener
            )
        }

        /**
         * Calls the callback only for a real adapter position and skips RecyclerView.NO_POSITION.
         * It returns true in both cases, so the event counts as handled even when nothing was
         * called.
         */
        fun onClick(adapterPosition : Int, clickCallback: ((Int) -> Unit)) : Boolean {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                clickCallback.invoke(adapterPosition)
            }
            return true
        }

        /**
         * Places the bubble container within the row. Gravity pushes content to the end for
         * outgoing messages and to the start for incoming ones. The wide side margin goes on the
         * edge away from the sender, so outgoing rows get it at START and incoming rows at END.
         * The other edge gets the state-indicator margin for outgoing rows, or the contact-image
         * margin for incoming ones.
         */
        private fun adjustMessageBubbleContainer(
            messageData: MessageItemVO,
            isSelectable: Boolean,
            context: Context,
            rootView: ConstraintLayout,
            messageBubbleContainer: LinearLayout
        ) {
            messageBubbleContainer.gravity =
                if (messageData.isOutgoing) Gravity.END or Gravity.CENTER_VERTICAL
                else Gravity.START or Gravity.CENTER_VERTICAL

            var messageSide = context.resources.getDimensionPixelSize(R.dimen.message_horizontal_margin)
            if (isSelectable) {
                messageSide = context.resources
                    .getDimensionPixelSize(R.dimen.message_horizontal_selectable_margin)
            }
            val messageContactImage = context.resources.getDimensionPixelSize(R.dimen.message_contact_image_margin)
            val messageStateMargin = context.resources
                .getDimensionPixelSize(R.dimen.message_state_indicator_margin)
            // Cloning copies the row's current constraints, so applyTo below changes only these
            // margins. A fresh ConstraintSet would drop every other constraint.
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootView)
            if (messageData.isOutgoing) {
                constraintSet.setMargin(messageBubbleContainer.id, ConstraintSet.START, messageSide)
                constraintSet.setMargin(messageBubbleContainer.id, ConstraintSet.END, messageStateMargin)
            } else {
                constraintSet.setMargin(messageBubbleContainer.id, ConstraintSet.START, messageContactImage)
                constraintSet.setMargin(messageBubbleContainer.id, ConstraintSet.END, messageSide)
            }

            // A message clustered by previous day has its date header hidden (see
            // displayBubbleTitle), so the top gap left for that header drops to zero.
            if (messageData.clusteringInfo.isClusteredByPrevDay) {
                constraintSet.setMargin(messageBubbleContainer.id, ConstraintSet.TOP, 0)
            } else {
                val messageMarginTop = context.resources.getDimensionPixelSize(R.dimen.message_time_padding)
                constraintSet.setMargin(messageBubbleContainer.id, ConstraintSet.TOP, messageMarginTop)
            }

            constraintSet.applyTo(rootView)
        }

        /**
         * Uses GONE rather than INVISIBLE when selection is off, so the mark takes no layout
         * space.
         */
        private fun displaySelectedMessage(isSelectable: Boolean, isItemChecked: Boolean, selectedImage: ImageView) {
            if (isSelectable) {
                selectedImage.visibility = View.VISIBLE
                if (isItemChecked) {
                    selectedImage.setImageResource(R.drawable.ic_action_mode_selected)
                } else {
                    selectedImage.setImageResource(R.drawable.ic_action_mode_not_selected)
                }
            } else {
                selectedImage.visibility = View.GONE
            }
        }

        /**
         * Starts with all four corners at the large radius. It then shrinks only the corners on
         * the sender's side that face a clustered neighbour, and tightens the root padding on
         * those same edges. For example, an outgoing message clustered with both the previous and
         * next message gets small top-right and bottom-right corners, with small top and bottom
         * padding, while its left corners stay large.
         */
        private fun adjustBubbleShape(isOutgoing: Boolean,
                                      isChat: Boolean,
                                      clusteringInfo: ClusteringInfo,
                                      context: Context,
                                      rootView: ConstraintLayout,
                                      messageBubble: View): ShapeAppearanceModel {
            val messageCorner =  context.resources.getDimension(R.dimen.message_bubble_radius)
            val messageSmallCorner =  context.resources.getDimension(R.dimen.message_bubble_small_radius)
            val messageSidePadding =  context.resources.getDimensionPixelSize(R.dimen.message_items_padding)
            val messageSmallSidePadding =  context.resources.getDimensionPixelSize(R.dimen.message_items_small_padding)
            // Clustered neighbours get a tighter gap on the shared edge
            var messageTopPadding = messageSidePadding
            var messageBottomPadding = messageSidePadding

            // isChat picks the fill only for outgoing bubbles; the incoming branch below always
            // overrides it with message_incoming_color.
            var backgroundColor = if (isChat) R.color.const_8 else R.color.message_accent_color
            val builder = ShapeAppearanceModel().toBuilder().setAllCornerSizes(messageCorner)

            if (isOutgoing) {
                if (clusteringInfo.isClusteredWithPrev) {
                    builder.setTopRightCornerSize(messageSmallCorner)
                    messageTopPadding = messageSmallSidePadding
                }
                if (clusteringInfo.isClusteredWithNext) {
                    builder.setBottomRightCornerSize(messageSmallCorner)
                    messageBottomPadding = messageSmallSidePadding
                }
            } else {
                if (clusteringInfo.isClusteredWithPrev) {
                    builder.setTopLeftCornerSize(messageSmallCorner)
                    messageTopPadding = messageSmallSidePadding
                }
                if (clusteringInfo.isClusteredWithNext) {
                    builder.setBottomLeftCornerSize(messageSmallCorner)
                    messageBottomPadding = messageSmallSidePadding
                }
                backgroundColor = R.color.message_incoming_color
            }
            // The background is drawn from the built shape model and filled from a color state
            // list resolved against the context.
            val shapeDrawable = MaterialShapeDrawable(builder.build())
            shapeDrawable.fillColor = ContextCompat.getColorStateList(context, backgroundColor)
            messageBubble.background = shapeDrawable
            // Padding goes on the whole root row, not on the bubble. Left and right padding always
            // use the full side padding; only top and bottom vary with clustering.
            rootView.setPadding(messageSidePadding, messageTopPadding, messageSidePadding, messageBottomPadding)

            // Building again yields a model with the same corner sizes as the painted background.
            return builder.build()
        }

        /**
         * Sets the header text even when the view is hidden, so the text is current if a later
         * binding shows it again. Scheduled messages wrap the date in the ScheduledForTs template.
         */
        private fun displayBubbleTitle(message: MessageItemVO, context: Context, messageTime: TextView) {
            messageTime.visibility = if (message.clusteringInfo.isClusteredByPrevDay) View.GONE else View.VISIBLE
            if (message.isScheduled) {
                messageTime.text = context.getString(R.string.ScheduledForTs,
                    RelativeDateTimeUtils.formatDateTime(
                        context,
                        message.createdTs,
                        DateTimeFormat.DATE_ONLY
                    )
                )
            } else {
                messageTime.text = RelativeDateTimeUtils.formatDateTime(context, message.createdTs, DateTimeFormat.DATE_ONLY)
            }
        }

        /**
         * For outgoing messages, picks the footer text in priority order: error label, then
         * auto-reply label, then readable state (only for the most recent or pending message),
         * else nothing. Incoming messages never get state text and fall through to the time or a
         * hidden view. For example, an outgoing message in ERROR_LIMIT_REACHED gets the error
         * color, the retry label and the exclamation icon.
         */
        private fun displayBubbleState(message: MessageItemVO,
                                       context: Context,
                                       rootView: ConstraintLayout,
                                       messageStateView: TextView,
                                       messageStateContainer: LinearLayout,
                                       errorIndicator: ImageView,
                                       autoresponseIndicator: ImageView?,
                                       timeView: TextView?,
                                       clickListener: (() -> Unit)?) {
            var messageStateText = ""
            var messageStateColor = R.color.gray_text_color
            val messageState = message.state
            // This flag ignores direction, so an incoming message in an error state still shows
            // the error icon and click handler below, even though it gets no error text.
            val showErrorIndicator = messageState == State.ERROR_RETRY
                    || messageState == State.ERROR_NON_RETRY
                    || messageState == State.ERROR_LIMIT_REACHED
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootView)
            // These optional views are hidden up front and shown again only in the auto-reply
            // branch.
            autoresponseIndicator?.visibility = View.GONE
            timeView?.visibility = View.GONE
            if (message.isOutgoing) {
                when {
                    showErrorIndicator -> {
                        messageStateColor = R.color.error_color
                        messageStateText = when (messageState) {
                            // Only ERROR_NON_RETRY gets the non-retry label; ERROR_RETRY and
                            // ERROR_LIMIT_REACHED share the retry label.
                            State.ERROR_NON_RETRY -> context.getString(R.string.ThreadMessageNonRetryMsgLabel)
                            else -> context.getString(R.string.ThreadMessageRetryMsgLabel)
                        }
                    }
                    message.isAutoresponse -> {
                        autoresponseIndicator?.visibility = View.VISIBLE
                        messageStateText = context.getString(R.string.AutoReply)
                        messageStateColor = R.color.const_7
                        timeView?.visibility = View.VISIBLE
                        // The time goes into the separate timeView, formatted with the DotDivider
                        // string, while the state view carries the auto-reply label.
                        val timeStamp = context.getString(
                            R.string.DotDivider,
                            RelativeDateTimeUtils.formatDateTime(
                                context,
                                message.createdTs,
                                DateTimeFormat.TIME_ONLY
                            )
                        )
                        timeView?.let { setStateText(timeStamp, it) }
                    }
                    message.isMostRecent || messageState == State.PENDING -> {
                        // If this returns blank text, the time fallback below applies, as for any
                        // other message without a label.
                        messageStateText = MessageHelper.getReadableMessageState(messageState)
                    }
                }
                constraintSet.setHorizontalBias(messageStateContainer.id, HORIZONTAL_BIAS_OUTGOING)
            } else {
                constraintSet.setHorizontalBias(messageStateContainer.id, HORIZONTAL_BIAS_INCOMING)
            }
            constraintSet.applyTo(rootView)
            messageStateView.setTextColor(ContextCompat.getColor(context, messageStateColor))
            // When no label was chosen and the next message is clustered with this one, the state
            // line is hidden; otherwise the time-only timestamp fills it.
            if (messageStateText.isNotBlank()) {
                setStateText(messageStateText, messageStateView)
            } else if (message.clusteringInfo.isClusteredWithNext) {
                messageStateView.visibility = View.GONE
            } else {
                setStateText(
                    RelativeDateTimeUtils.formatDateTime(
                        context,
                        message.createdTs,
                        DateTimeFormat.TIME_ONLY
                    ), messageStateView
                )
            }

            // When there is no error, the listener is cleared and clickability turned off, so a
            // recycled row stops reacting to taps. In the error branch, Android's
            // setOnClickListener makes the container clickable again.
            if (!showErrorIndicator) {
                errorIndicator.visibility = View.GONE
                messageStateContainer.setOnClickListener(null)
                messageStateContainer.isClickable = false
            } else {
                errorIndicator.setImageResource(
                    if (State.ERROR_NON_RETRY == messageState) {
                        R.drawable.message_block
                    } else {
                        R.drawable.ic_message_error_exclamation_mark
                    }
                )
                errorIndicator.visibility = View.VISIBLE
                messageStateContainer.setOnClickListener {
                    clickListener?.invoke()
                }
            }
        }

        /**
         * Forces the view VISIBLE because an earlier binding may have left it GONE.
         */
        private fun setStateText(messageStateText: String, messageState: TextView) {
            messageState.text = messageStateText
            messageState.visibility = View.VISIBLE
        }

        /**
         * Hides the label first, then shows it only for outgoing messages with showSender or
         * incoming messages in a group thread. displayContactIcon and displayUserPresenceIcon use
         * the same gate.
         */
        private fun displayMessageFrom(messageData: MessageItemVO, context: Context, messageFrom: TextView) {
            hideFromView(messageFrom)
            if (messageData.isOutgoing) {
                if (!messageData.showSender) {
                    return
                }
                showMessageFrom(messageData, context, messageFrom)
            } else {
                if (!messageData.isGroupThread) {
                    return
                }
                showMessageFrom(messageData, context, messageFrom)
            }
        }

        /**
         * A message clustered with the previous one hides the name, so only the first bubble in a
         * clustered run shows it.
         */
        private fun showMessageFrom(
            messageData: MessageItemVO,
            context: Context,
            messageFrom: TextView
        ) {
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
            // When the display name is null, falls back to the Administrator label for
            // auto-replies and the DeletedUser label otherwise.
            messageFrom.text = messageData.contactDisplayName ?: if (messageData.isAutoresponse) {
                context.getString(R.string.Administrator)
            } else context.getString(R.string.DeletedUser)
            messageFrom.visibility = View.VISIBLE

            val mediaData = messageData.mediaData
            if (mediaData != null) {
                // The style follows the thumbnail's MIME type. Image, GIF and video thumbnails get
                // white text on a rounded background; audio, text, PDF, other types and messages
                // without media get plain tertiary text. Any other type leaves the text color and
                // background as they were.
                when (MediaItemType.getMediaItemType(mediaData.thumbnail?.mimeType)) {
                    MediaItemType.MEDIA_TYPE_IMAGE,
                    MediaItemType.MEDIA_TYPE_GIF,
                    MediaItemType.MEDIA_TYPE_VIDEO-> {
                        showDarkMessageFrom(context, messageFrom)
                    }
                    MediaItemType.MEDIA_TYPE_AUDIO,
                    MediaItemType.MEDIA_TYPE_TEXT,
                    MediaItemType.MEDIA_TYPE_PDF,
                    MediaItemType.MEDIA_TYPE_OTHER-> {
                        showLightMessageFrom(messageData.isOutgoing, context, messageFrom)
                    }
                    else -> {}
                }
            } else {
                showLightMessageFrom(messageData.isOutgoing, context, messageFrom)
            }
        }

        private fun showDarkMessageFrom(context: Context, messageFrom: TextView) {
            messageFrom.setTextColor(messageFrom.resources.getColor(R.color.white, context.theme))
            messageFrom.background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_button)
        }

        private fun showLightMessageFrom(isOutgoing: Boolean, context: Context, messageFrom: TextView) {
            // The reversed tertiary color is used on outgoing bubbles, and the normal tertiary
            // color on incoming ones.
            val textColor = if (isOutgoing) R.color.text_rev_tertiary else R.color.text_tertiary
            messageFrom.setTextColor(messageFrom.resources.getColor(textColor, context.theme))
            // Clearing the background removes the rounded badge a previous media binding may have
            // set.
            messageFrom.background = null
        }

        private fun hideFromView(messageFrom: TextView) {
            messageFrom.visibility = View.GONE
        }

        /**
         * Both avatars start GONE, and at most one is then shown. The sender avatar is used for
         * outgoing rows and the contact avatar for incoming ones, under the same gate as the
         * sender name.
         */
        private fun displayContactIcon(
            messageData: MessageItemVO,
            contactImage: ImageView,
            senderContactImage: ImageView
        ) {
            contactImage.visibility = View.GONE
            senderContactImage.visibility = View.GONE

            if (messageData.isOutgoing) {
                if (!messageData.showSender) {
                    return
                }
                showContactIcon(messageData, senderContactImage)
            } else {
                if (!messageData.isGroupThread) {
                    return
                }
                showContactIcon(messageData, contactImage)
            }
        }

        private fun displayUserPresenceIcon(messageData: MessageItemVO,
                                            receiverUserPresenceIcon: ImageView,
                                            senderUserPresenceIcon: ImageView) {
            // Presence icons start INVISIBLE rather than GONE, so they keep their layout space
            // even when unused.
            receiverUserPresenceIcon.visibility = View.INVISIBLE
            senderUserPresenceIcon.visibility = View.INVISIBLE

            if (messageData.isOutgoing) {
                if (!messageData.showSender) {
                    return
                }
                showUserPresenceIcon(messageData, senderUserPresenceIcon)
            } else {
                if (!messageData.isGroupThread) {
                    return
                }
                showUserPresenceIcon(messageData, receiverUserPresenceIcon)
            }
        }

        private fun showContactIcon(messageData: MessageItemVO, avatar: ImageView) {
            // Only the last bubble of a clustered run shows the avatar. Earlier ones are
            // INVISIBLE, so their space stays and the bubbles stay aligned.
            if (messageData.clusteringInfo.isClusteredWithNext) {
                avatar.visibility = View.INVISIBLE
            } else {
                avatar.visibility = View.VISIBLE
                // Loads the avatar URI with a placeholder resource and a circular crop into the
                // given view.
                AvatarPicasso.get().load(messageData.avatarData.avatarUri)
                    .placeholder(messageData.avatarData.avatarPlaceholderResId)
                    .transform(CircleTransform())
                    .into(avatar)
            }
        }

        private fun showUserPresenceIcon(messageData: MessageItemVO, icon: ImageView) {
            // As with the avatar, only the last bubble in a run shows presence. Otherwise this
            // method does not set VISIBLE itself; applyPresenceStatusIcon receives the status.
            if (messageData.clusteringInfo.isClusteredWithNext) {
                icon.visibility = View.INVISIBLE
            } else {
                icon.applyPresenceStatusIcon(messageData.presenceStatus)
            }
        }
    }
}
