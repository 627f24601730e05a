/*
 * Holds the id and file details of a message's first media attachment.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

class MediaData(
    val id: String,
    val fileUri: String,
    val mimeType: String,
    val extension: String,
    val size: Long
)
