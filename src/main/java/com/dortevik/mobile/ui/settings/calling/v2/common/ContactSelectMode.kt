/*
 * Tells the contact picker whether it is selecting an extension or a voicemail.
 */
package com.dortevik.mobile.ui.settings.calling.v2.common

enum class ContactSelectMode {
    EXTENSION_MODE,
    VOICEMAIL_MODE
}
