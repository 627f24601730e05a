/*
 * Binds a list of composer attachments to RecyclerView rows and forwards each row's clicks to
 * AttachmentListener together with the item's media id. setItems swaps in a whole new list and
 * redraws every row. On each bind the holder sets the visibility, text, image and click listener
 * of every view, so a recycled row keeps nothing from the item it showed before.
 */
package com.dortevik.mobile.ui.conversation.composer.common.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.dortevik.mobile.databinding.ItemMessageAttachmentBinding
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.AttachmentVO
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.ComposerMediaState
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType
import com.dortevik.mobile.ui.conversation.multimedia.common.MultimediaViewsHelper
import com.dortevik.mobile.ui.conversation.multimedia.common.toDescription

/**
 * The attachments of the message being composed. Images and videos show their thumbnail, other
 * files an icon with their type; a progress bar runs until the file is uploaded, and a failed
 * file shows its error. Tapping opens the file, the remove and progress buttons cancel it.
 */
class AttachmentAdapter(
    private val context: Context,
    private val listener: AttachmentListener
) : RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setItems is called.
     */
    private var items: List<AttachmentVO> = emptyList()

    /**
     * Keeps the given list as it is and redraws all rows without diffing, so callers pass the full
     * current list each time.
     */
    fun setItems(newItems: List<AttachmentVO>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder =
        AttachmentViewHolder(ItemMessageAttachmentBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class AttachmentViewHolder(
        private val binding: ItemMessageAttachmentBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: AttachmentVO) = with(binding) {
            // Only images, GIFs and videos get a thumbnail; every other type falls through to the
            // file icon.
            val hasPreview = item.mediaItemType == MediaItemType.MEDIA_TYPE_IMAGE ||
                item.mediaItemType == MediaItemType.MEDIA_TYPE_GIF ||
                item.mediaItemType == MediaItemType.MEDIA_TYPE_VIDEO
            val placeholder = MultimediaViewsHelper.getMediaPlaceHolder(item.mediaItemType)

            thumbnail.isVisible = hasPreview
            fileIcon.isVisible = !hasPreview
            // The header and description also show on top of a preview once the item has an error,
            // so a failed image shows its thumbnail and its error text.
            mimetypeHeader.isVisible = !hasPreview || item.error != null
            descriptionText.isVisible = !hasPreview || item.error != null
            if (hasPreview) {
                Picasso.get().load(item.thumbnailUri).placeholder(placeholder).into(thumbnail)
            } else {
                fileIcon.setImageResource(placeholder)
            }
            mimetypeHeader.text = MediaItemType.getMimetypeHeader(context, item.mediaItemType)
            // Uses the error's text when there is one; otherwise the last path segment of the
            // thumbnail URI, or an empty string when that segment is null.
            descriptionText.text = item.error?.toDescription(context)
                ?: item.thumbnailUri.lastPathSegment.orEmpty()

            // A file counts as loading until it reaches UPLOADED, unless it has failed. An
            // uploading video shows the progress bar and hides the play button, an uploaded one
            // shows the play button, and a failed one shows the play button with no progress bar.
            val isLoading = item.error == null && item.mediaState != ComposerMediaState.UPLOADED
            progressBar.isVisible = isLoading
            videoPlayButton.isVisible = item.mediaItemType == MediaItemType.MEDIA_TYPE_VIDEO && !isLoading

            // Listeners are set again on every bind, so they always hold the item bound to this
            // row; the error is passed so the listener can react to a failed file.
            background.setOnClickListener { listener.onOpenAttachmentMedia(item.mediaId, item.error) }
            progressBar.setOnClickListener { listener.onCancelAttachmentMedia(item.mediaId) }
            remove.setOnClickListener { listener.onCancelAttachmentMedia(item.mediaId) }
        }
    }
}
