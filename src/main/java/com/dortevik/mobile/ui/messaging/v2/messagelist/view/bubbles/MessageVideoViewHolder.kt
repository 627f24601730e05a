/*
 * Renders one video message row in a RecyclerView and serves as the presenter's view for it. The
 * holder attaches itself to the presenter once, when built. Each bind fills the title, body and
 * footer through MessageBubbleUtils and then reports the message to the presenter. The presenter
 * answers through the media methods, which load a thumbnail with Picasso, set a placeholder or
 * toggle the play button. Taps and long presses on the row or the media view go to the given
 * callbacks with the adapter position.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view.bubbles

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.LayoutMessageVideoItemBinding
import com.dortevik.mobile.ui.PngTransparencyRemovalTransform
import com.dortevik.mobile.ui.messaging.messages.IMessageItemPresenter
import com.dortevik.mobile.ui.messaging.messages.IMessageItemView
import com.dortevik.mobile.ui.messaging.messages.IMessageMediaItemView
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaViewsHelper
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class MessageVideoViewHolder(
    private val binding: LayoutMessageVideoItemBinding,
    private val presenter: IMessageItemPresenter,
    private val clickCallback: (Int) -> Boolean,
    private val longClickCallback: (Int) -> Boolean,
) : RecyclerView.ViewHolder(binding.root),
    View.OnClickListener,
    View.OnLongClickListener,
    IMessageItemView,
    IMessageMediaItemView {

    /**
     * One transform instance is shared by every thumbnail load this holder starts.
     */
    private val pngTransparencyRemovalTransform = PngTransparencyRemovalTransform()

    init {
        binding.root.setOnClickListener(this)
        binding.root.setOnLongClickListener(this)
        binding.messageMedia.setOnClickListener(this)
        binding.messageMedia.setOnLongClickListener(this)
        // The presenter is attached once per holder, not per bind, so one presenter serves each
        // message this recycled row shows.
        presenter.attach(this)
    }

    override fun bindMessage(messageData: MessageItemVO, isSelectable: Boolean, isSelected: Boolean) {
        val context = binding.root.context
        MessageBubbleUtils.displayTitle(
            context, messageData, binding.messageTime, binding.messageFrom
        )
        // The shape model that displayBody returns is applied to the media view, so the
        // thumbnail's outline follows what that call works out for the bubble.
        binding.messageMedia.setShapeAppearanceModel(
            MessageBubbleUtils.displayBody(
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
        )
        MessageBubbleUtils.displayFooter(
            context,
            messageData,
            binding.root,
            binding.footer.messageState,
            binding.footer.messageStateContainer,
            binding.footer.messageErrorButton
        )

        // This runs after displayBody, so a transparent bubble background is what remains.
        binding.messageBubble.setBackgroundColor(
            context.resources.getColor(android.R.color.transparent, context.theme)
        )
        // This comes last so that any show or placeholder callback it triggers acts on a fully
        // bound row.
        presenter.messageBound(messageData)
    }

    override fun onClick(v: View) {
        // The Boolean result is dropped because a plain click listener returns nothing.
        MessageBubbleUtils.onClick(absoluteAdapterPosition) { clickCallback(it) }
    }

    override fun onLongClick(v: View): Boolean {
        return MessageBubbleUtils.onClick(absoluteAdapterPosition) { longClickCallback(it) }
    }

    override fun show(mediaItemType: MediaItemType, uri: Uri) {
        binding.loadingBar.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the media view's space in the layout while the spinner
        // shows.
        binding.messageMedia.visibility = View.INVISIBLE
        Picasso.get().load(uri)
            .placeholder(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType))
            .transform(pngTransparencyRemovalTransform)
            .into(binding.messageMedia as ImageView, object : Callback {
                override fun onSuccess() {
                    binding.loadingBar.visibility = View.GONE
                    binding.messageMedia.visibility = View.VISIBLE
                    // Only a successful load notifies the presenter.
                    presenter.thumbnailShown()
                }

                // Failure clears the spinner and reveals the view like success does, but it does
                // not call thumbnailShown.
                override fun onError(e: Exception) {
                    binding.loadingBar.visibility = View.GONE
                    binding.messageMedia.visibility = View.VISIBLE
                }
            })
    }

    override fun showPlaceholderPreview(mediaItemType: MediaItemType) {
        binding.messageMedia.setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType))
    }

    override fun showDefaultPlaceholder() {
        binding.messageMedia.setImageResource(MultimediaViewsHelper.defaultMediaPlaceholder)
    }

    override fun setVideoButtonVisibility(isVisible: Boolean) {
        binding.videoPlayButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

}
