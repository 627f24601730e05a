/*
 * Shows an image message as a chat bubble and loads its picture on request. The presenter is
 * attached when the holder is built. bindMessage then lays out the shared title, body and footer
 * parts and finally hands the message to the presenter. Image content reaches the view through
 * show, showPlaceholderPreview and showDefaultPlaceholder. show loads the URI with Picasso and
 * reports thumbnailShown to the presenter only when the load succeeds. Taps and long presses on
 * the root or the media view all go through MessageBubbleUtils.onClick with the holder's current
 * adapter position.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view.bubbles

import android.net.Uri
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnLongClickListener
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.LayoutMessageImageItemBinding
import com.dortevik.mobile.ui.PngTransparencyRemovalTransform
import com.dortevik.mobile.ui.messaging.messages.IMessageItemPresenter
import com.dortevik.mobile.ui.messaging.messages.IMessageItemView
import com.dortevik.mobile.ui.messaging.messages.IMessageMediaItemView
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaViewsHelper
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class MessageImageViewHolder(
    private val binding: LayoutMessageImageItemBinding,
    private val presenter: IMessageItemPresenter,
    private val clickCallback: (Int) -> Boolean,
    private val longClickCallback: (Int) -> Boolean
) : RecyclerView.ViewHolder(binding.root), OnClickListener, OnLongClickListener, IMessageItemView,
    IMessageMediaItemView {

    /**
     * One transform instance is reused for every Picasso load made by this holder.
     */
    private val mPngTransparencyRemovalTransform = PngTransparencyRemovalTransform()

    init {
        binding.root.setOnClickListener(this)
        binding.root.setOnLongClickListener(this)
        binding.messageMedia.setOnClickListener(this)
        binding.messageMedia.setOnLongClickListener(this)

        // Attaching in init gives the presenter this view before the first bindMessage call
        // reaches it.
        presenter.attach(this)
    }

    override fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean) {
        val context = binding.root.context

        MessageBubbleUtils.displayTitle(context, messageData, binding.messageTime, binding.messageFrom)
        // The media view takes the shape returned by displayBody, so the image's outline follows
        // what that call decides for the bubble.
        binding.messageMedia.shapeAppearanceModel = MessageBubbleUtils.displayBody(
            context,
            messageData,
            isSelectable,
            isSelected,
            binding.selectedIcon,
            binding.root,
            binding.contactImage,
            binding.receiverUserPresenceIcon,
            binding.senderContactImage,
            binding.senderUserPresenceIcon,
            binding.messageBubble,
            binding.messageBubbleContainer
        )
        MessageBubbleUtils.displayFooter(
            context,
            messageData,
            binding.root,
            binding.footer.messageState,
            binding.footer.messageStateContainer,
            binding.footer.messageErrorButton
        )

        // This runs after displayBody, so any background that call gives the bubble is replaced by
        // transparent.
        binding.messageBubble.setBackgroundColor(
            context.resources.getColor(android.R.color.transparent, context.theme)
        )

        // The presenter is told last, once every part of the bubble has been bound.
        presenter.messageBound(messageData)
    }

    override fun onClick(v: View) {
        // Any result from the click callback is dropped, because onClick returns nothing.
        MessageBubbleUtils.onClick(absoluteAdapterPosition) { clickCallback(it) }
    }

    override fun onLongClick(v: View): Boolean {
        // The callback's result is returned, so true marks the long press as consumed.
        return MessageBubbleUtils.onClick(absoluteAdapterPosition) { longClickCallback(it) }
    }

    /**
     * The video-button request is accepted and ignored.
     */
    override fun setVideoButtonVisibility(isVisible: Boolean) {
        // do nothing
    }

    override fun show(mediaItemType: MediaItemType, uri: Uri) {
        // INVISIBLE rather than GONE keeps the media view's space in the layout while the spinner
        // shows.
        binding.loadingBar.visibility = View.VISIBLE
        binding.messageMedia.visibility = View.INVISIBLE
        Picasso.get()
            .load(uri)
            .placeholder(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType))
            .transform(mPngTransparencyRemovalTransform)
            .into(binding.messageMedia, object : Callback {
                // Success is the only path that reports thumbnailShown to the presenter.
                override fun onSuccess() {
                    binding.loadingBar.visibility = View.GONE
                    binding.messageMedia.visibility = View.VISIBLE
                    presenter.thumbnailShown()
                }

                // A failed load still hides the spinner and shows the media view, but the
                // presenter is not told.
                override fun onError(e: Exception) {
                    binding.loadingBar.visibility = View.GONE
                    binding.messageMedia.visibility = View.VISIBLE
                }
            })
    }

    override fun showPlaceholderPreview(mediaItemType: MediaItemType) {
        // The drawable is set directly, without Picasso, and the loading bar is left in whatever
        // state it was in.
        binding.messageMedia.setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType))
    }

    override fun showDefaultPlaceholder() {
        binding.messageMedia.setImageResource(MultimediaViewsHelper.defaultMediaPlaceholder)
    }
}
