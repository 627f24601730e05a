/*
 * Adds messaging rules to the shared composer view model. Scheduled messages are enabled by an
 * app-config feature flag, and templates are enabled by a template interactor. Opening media
 * prefers an internal viewer and falls back to the base behaviour. Subclasses choose the composer
 * and attachment interactors, and whether sending is available.
 */
package com.dortevik.mobile.ui.conversation.composer.messaging.viewmodel

import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.messagecompose.domain.BaseAttachmentComposeInteractor
import com.dortevik.android.asl.messagecompose.domain.MessageComposerInteractor
import com.dortevik.android.asl.messaging.conversation.MessagingAttachmentComposerInteractor
import com.dortevik.android.asl.messaging.templates.domain.interactors.MessagingTemplateInteractor
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.ComposerMediaData
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType

open class BaseMessagingComposerViewModel(
  messageComposerInteractor: MessageComposerInteractor,
  attachmentsInteractor: BaseAttachmentComposeInteractor?,
  isSendingAvailable: Boolean = true
) : BaseComposerViewModel(
  messageComposerInteractor,
  attachmentsInteractor,
  isSendingAvailable,
  isEnabled(AppConfigFeature.MESSAGING_SCHEDULED_MESSAGES)
) {
  /**
   * Each view model builds its own template interactor, and template availability is asked through
   * it on every call.
   */
  private val messagingTemplateInteractor = MessagingTemplateInteractor()

  override fun isMessagesTemplatesEnabled() = messagingTemplateInteractor.isMessagingTemplatesEnabled()

  /**
   * Falls back to the base preparation when the attachment interactor is not the messaging type,
   * which includes a null interactor, or when the media has no mime type.
   */
  override suspend fun prepareMedia(media: ComposerMediaData) {
    val attachmentComposerInteractor = attachmentsInteractor as? MessagingAttachmentComposerInteractor
    val mimeType = media.mimetype
    if (attachmentComposerInteractor == null || mimeType == null) {
      super.prepareMedia(media)
      return
    }

    // When the interactor accepts the uri and mime type, no base preparation runs. The screen
    // instead gets a StartMessagingViewer effect with the media id, the item type derived from the
    // mime type, and sharing left visible.
    if (attachmentComposerInteractor.forInternalViewer(media.fullMediaUri, mimeType)) {
      setViewEffect(
        ComposerViewEffect.StartMessagingViewer(
          mediaId = media.id,
          mediaItemType = MediaItemType.getMediaItemType(mimeType),
          hideSharing = false
        )
      )
    } else {
      super.prepareMedia(media)
    }
  }
}
