/*
 * Reasons an attachment can't be sent: no MMS, or MMS only on another box.
 */
package com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel

enum class AttachmentError {
    MMS_UNAVAILABLE,
    MMS_UNAVAILABLE_CHANGE_BOX
}
