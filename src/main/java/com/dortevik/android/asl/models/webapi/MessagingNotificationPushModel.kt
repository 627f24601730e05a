/*
 * Mutable push payload for a message notification; fields start null, isMedia false, and are
 * assigned after construction.
 */
package com.dortevik.android.asl.models.webapi

class MessagingNotificationPushModel : MessagingPushModel() {
    var title: String? = null
    var subtitle: String? = null
    var body: String? = null
    var msgId: String? = null
    var remoteNumber: Set<String>? = null
    var fromNumber: String? = null
    var isMedia: Boolean = false
    var direction: String? = null
}
