/*
 * A predicate that is true for an attachment only when its mediaId equals the id given at
 * construction.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

internal class MediaRemovedFilter(private val mediaId: String) : (AttachmentVO) -> Boolean {
    override fun invoke(it: AttachmentVO): Boolean = it.mediaId == mediaId
}
