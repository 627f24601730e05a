/*
 * Immutable value holding one bulk-thread message's numbers, timestamps, optional text and media,
 * status and failure flag.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkthreads.viewmodel

import com.dortevik.android.messaging.MessageMedia

/**
 * As a data class, equals, hashCode and copy cover all twelve constructor properties.
 */
data class BulkItemDataVO(
    val id: String,
    val localNumber: String,
    val remoteNumber: List<String>,
    val name: String,
    val createdTs: Long,
    val modifiedTs: Long,
    val scheduledTs: Long,
    val text: String?,
    val retryAfter: Long,
    val status: String,
    val listMedia: List<MessageMedia>?,
    val isFailed : Boolean
)
