/*
 * Shows one video message as a list row. bindMessage lays out the title, bubble and footer through
 * MessageBubbleUtils, then passes the message to the presenter. The presenter calls back into
 * show, the placeholder methods and setVideoButtonVisibility to fill the media area. It is
 * attached once in the constructor and reused on every rebind. Clicks read the adapter position
 * when they fire.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view.bubbles

import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dortevik.mobile.databinding.LayoutMessageVideoItemBinding
import com.dortevik.mobile.ui.PngTransparencyRemovalTransform
import com.dortevik.mobile.ui.conversation.messages.common.view.IMessageItemPresenter
import com.dortevik.mobile.ui.conversation.messages.common.view.IMessageItemView
import com.dortevik.mobile.ui.conversation.messages.common.view.IMessageMediaItemView
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType
import com.dortevik.mobile.ui.conversation.multimedia.common.MultimediaViewsHelper
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class MessageVideoViewHolder(private val binding: LayoutMessageVideoItemBinding,
                             private val presenter: IMessageItemPresenter,
                             private val mediaClickCallback: (Int) -> Boolean,
                             private val clickCallback: (Int) -> Boolean,
                             private val longClickCallback: (Int) -> Boolean,
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener,
        View.OnLongClickListener, IMessageItemView, IMessageMediaItemView {

    // Created before the presenter is attached, since the presenter may call show() right away
    private val mPngTransparencyRemovalTransform = PngTransparencyRemovalTransform()

    /**
     * The row and the media view share this holder as listener, so a tap on either runs onClick
     * and reaches mediaClickCallback; clickCallback is reached only through the footer action
     * below.
     */
    init {
        binding.root.setOnClickListener(this)
        binding.root.setOnLongClickListener(this)
        binding.messageMedia.setOnClickListener(this)
        binding.messageMedia.setOnLongClickListener(this)

        // Runs once per holder, not per bind; messageBound later tells the presenter which message
        // this holder shows.
        presenter.attach(this)
    }

    override fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean) {

        val context = binding.root.context

        MessageBubbleUtils.displayTitle(context, messageData, binding.messageTime, binding.messageFrom)

        // displayBody returns a shape appearance that is then applied to the media view, so the
        // thumbnail takes the shape the bubble was given.
        val shapeAppearance = MessageBubbleUtils.displayBody(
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
                binding.messageBubbleContainer,
        )
        binding.messageMedia.shapeAppearanceModel = shapeAppearance

        MessageBubbleUtils.displayFooter(
                context,
                messageData,
                binding.root,
                binding.footer.messageState,
                binding.footer.messageStateContainer,
                binding.footer.messageErrorButton,
        ) {
            // The position is read when the footer action fires, not at bind time, so it follows
            // the item if rows shift.
            MessageBubbleUtils.onClick(absoluteAdapterPosition) { clickCallback(it) }
        }

        // Runs after displayBody, so this transparent background replaces any background that call
        // set on the bubble.
        binding.messageBubble.setBackgroundColor(context.resources.getColor(android.R.color.transparent, context.theme))

        // Called after all views are set up, so whatever the presenter sends back, such as show(),
        // lands on a fully bound row.
        presenter.messageBound(messageData)
    }

    override fun onClick(v: View) {
        MessageBubbleUtils.onClick(absoluteAdapterPosition) { mediaClickCallback(it) }
    }

    /**
     * The Boolean from MessageBubbleUtils.onClick is returned to Android as whether the long click
     * was consumed.
     */
    override fun onLongClick(v: View): Boolean =
            MessageBubbleUtils.onClick(absoluteAdapterPosition) { longClickCallback(it) }

    override fun show(mediaItemType: MediaItemType, uri: Uri?) {
        binding.loadingBar.visibility = View.VISIBLE
        // The media type's placeholder shows while Picasso loads, and each loaded image passes
        // through the shared transform.
        Picasso.get().load(uri).placeholder(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType)).transform(mPngTransparencyRemovalTransform).into(binding.messageMedia, object : Callback {
            override fun onSuccess() {
                binding.loadingBar.visibility = View.GONE
                // Only a successful load reports back to the presenter; onError just hides the
                // loading bar.
                presenter.thumbnailShown()
            }

            override fun onError(e: java.lang.Exception) {
                binding.loadingBar.visibility = View.GONE
            }
        })
    }

    override fun showPlaceholderPreview(mediaItemType: MediaItemType) {
        binding.messageMedia.setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType))
    }

    override fun showDefaultPlaceholder() {
        binding.messageMedia.setImageResource(MultimediaViewsHelper.getDefaultMediaPlaceholder())
    }

    override fun setVideoButtonVisibility(isVisible: Boolean) {
        // GONE, not INVISIBLE, so a hidden button takes no layout space.
        binding.videoPlayButton.visibility = if(isVisible) View.VISIBLE else View.GONE
    }
}
