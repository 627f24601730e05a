package com.dortevik.android.asl.messaging.delayed.converter

import com.dortevik.android.asl.managers.ThreadIdentifierFactory
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessageItemData
import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageDomainModel
import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageState
import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData
import com.dortevik.android.asl.utils.KazooUtils
import com.dortevik.android.messaging.MessageMedia

/**
 * Converts the delay in seconds into the unit added to converted timestamps, so a delay of 90 adds
 * 90000.
 */
private const val SEC_TO_MILLISECONDS = 1000

/**
 * Both createdTs and scheduledTs are computed from modifiedTs, not startTimestamp. Duplicate
 * remote numbers collapse before the thread id is built, and an unknown state string becomes
 * PENDING.
 */
fun DelayedMessageItemData.toDelayedMessageDomainModel() = DelayedMessageDomainModel(
    threadId = ThreadIdentifierFactory.create(remoteNumber.toSet()),
    msgId = msgId,
    clientScheduledId = clientScheduledId,
    state = DelayedMessageState.getFrom(state),
    localNumber = localNumber,
    createdTs = KazooUtils.gregorianTimestampToUnix(modifiedTs),
    delay = delay,
    startTs = KazooUtils.gregorianTimestampToUnix(startTimestamp),
    // delay is in seconds
    scheduledTs = KazooUtils.gregorianTimestampToUnix(modifiedTs) + (delay * SEC_TO_MILLISECONDS),
    text = text,
    mediaData = mediaData?.map { it.toMessageMedia() }
)

fun KazooDownloadMediaData.Data.toMessageMedia(): MessageMedia = MessageMedia(
    // MessageMedia is a Java class, so its arguments go by position: id, media, thumbnail; each
    // Data takes the file location (here the download URL), MIME type, extension and size.
    mediaId,
    MessageMedia.Data(
        media.url,
        media.mimeType,
        media.extension,
        media.size
    ),
    MessageMedia.Data(
        thumbnail.url,
        thumbnail.mimeType,
        thumbnail.extension,
        thumbnail.size
    )
)
