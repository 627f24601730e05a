/*
 * Marks a chat message as either plain text or media.
 */
package com.dortevik.android.asl.chat.models

enum class MessageType {
    TEXT,
    MEDIA
}
