/*
 * Settings for sending text to a message box, with optional success and failure media.
 */
package com.dortevik.android.asl.callflows.v2.domain.models

data class SendTextModule(
    val isSilent: Boolean?,
    val messageBoxId: String,
    val text: String,
    val successMediaId: String?,// mediaId
    val failureMediaId: String?,
)
