/*
 * Shows an image message as a RecyclerView row and forwards its taps and long presses by adapter
 * position. On creation it registers itself as the click and long-click listener on the row and on
 * the image, then attaches to the presenter. bindMessage fills the title, body and footer through
 * MessageBubbleUtils and hands the message to the presenter last. The IMessageMediaItemView
 * methods put either a Picasso-loaded image or a fixed placeholder into the image view, and the
 * loading bar follows only the Picasso loads.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view.bubbles

import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.LayoutMessageImageItemBinding
import com.dortevik.mobile.ui.PngTransparencyRemovalTransform
import com.dortevik.mobile.ui.conversation.messages.common.view.IMessageItemPresenter
import com.dortevik.mobile.ui.conversation.messages.common.view.IMessageItemView
import com.dortevik.mobile.ui.conversation.messages.common.view.IMessageMediaItemView
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType
import com.dortevik.mobile.ui.conversation.multimedia.common.MultimediaViewsHelper
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * A tap anywhere on the row or the image goes to mediaClickCallback, and clickCallback is used
 * only by the footer tap. Long presses go to longClickCallback, and each callback receives the
 * adapter position.
 */
class MessageImageViewHolder(private val binding: LayoutMessageImageItemBinding,
                             private val presenter: IMessageItemPresenter,
                             private val mediaClickCallback: (Int) -> Boolean,
                             val clickCallback: (Int) -> Boolean,
                             private val longClickCallback: (Int) -> Boolean): RecyclerView.ViewHolder(binding.root), View.OnClickListener,
    View.OnLongClickListener, IMessageItemView, IMessageMediaItemView{

    /**
     * One transform instance is kept per holder and passed to every load in show.
     */
    private val mPngTransparencyRemovalTransform = PngTransparencyRemovalTransform()

    init {
        binding.root.setOnClickListener(this)
        binding.root.setOnLongClickListener(this)

        binding.messageMedia.setOnClickListener(this)
        binding.messageMedia.setOnLongClickListener(this)

        // Attaching in init means the presenter holds this view from construction, before any
        // message is bound.
        presenter.attach(this)
    }

    override fun setVideoButtonVisibility(isVisible: Boolean) {
    }

    override fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean) {

        val context = binding.root.context

        MessageBubbleUtils.displayTitle(context, messageData, binding.messageTime, binding.messageFrom)

        val shapeAppearance = MessageBubbleUtils.displayBody(context, messageData, isSelectable, isSelected,
                binding.selectedIcon, binding.root, binding.contactImage, binding.receiverUserPresenceIcon,
                binding.senderContactImage, binding.senderUserPresenceIcon, binding.messageBubble, binding.messageBubbleContainer)
        // The shape model that displayBody computes for this message is applied to the image view
        // as well, so the image is drawn with the same shape as the bubble.
        binding.messageMedia.setShapeAppearanceModel(shapeAppearance)

        MessageBubbleUtils.displayFooter(context, messageData, binding.root, binding.footer.messageState, binding.footer.messageStateContainer,
                binding.footer.messageErrorButton, binding.footer.icAutoresponse,
                binding.footer.messageTime) {
            // The footer tap goes to clickCallback, not to mediaClickCallback as a tap on the
            // image does.
            MessageBubbleUtils.onClick(absoluteAdapterPosition) { clickCallback.invoke(it) }
        }

        // The bubble draws a transparent background, so no fill colour shows behind the image.
        binding.messageBubble.setBackgroundColor(context.resources.getColor(android.R.color.transparent, context.theme))


        // The presenter is told about the message only after all views have been filled for it.
        presenter.messageBound(messageData)
    }

    override fun onClick(v: View) {
        MessageBubbleUtils.onClick(absoluteAdapterPosition) { mediaClickCallback.invoke(it) }
    }

    override fun onLongClick(v: View): Boolean {
        // The result of MessageBubbleUtils.onClick is returned, so the long press counts as
        // consumed only when that call reports true.
        return MessageBubbleUtils.onClick(absoluteAdapterPosition) { longClickCallback.invoke(it) }
    }

    override fun show(mediaItemType: MediaItemType, uri: Uri?) {

        // The bar is shown before the request starts, and both Picasso callbacks hide it, so it
        // does not stay visible after a failed load.
        binding.loadingBar.visibility = View.VISIBLE

        // noFade sets the image without a fade-in, and the placeholder for the media type shows
        // until the load finishes.
        Picasso.get()
            .load(uri)
            .noFade()
            .placeholder(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType))
            .transform(mPngTransparencyRemovalTransform)
            .into(binding.messageMedia, object : Callback {
                override fun onSuccess() {
                    binding.loadingBar.visibility = View.GONE
                    // The presenter hears about the thumbnail only after a successful load, while
                    // an error only hides the loading bar.
                    presenter.thumbnailShown()
                }

                override fun onError(e: Exception?) {
                    binding.loadingBar.visibility = View.GONE;
                }
        })
    }

    override fun showPlaceholderPreview(mediaItemType: MediaItemType) {
        // Sets the placeholder directly without Picasso and leaves the loading bar as it is.
        binding.messageMedia.setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType))
    }

    override fun showDefaultPlaceholder() {
        binding.messageMedia.setImageResource(MultimediaViewsHelper.getDefaultMediaPlaceholder())
    }
}
