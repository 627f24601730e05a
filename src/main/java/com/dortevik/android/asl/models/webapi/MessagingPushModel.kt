package com.dortevik.android.asl.models.webapi

/**
 * A messaging push: tells the app that messages of one of its numbers changed, so it fetches
 * them. Subclasses carry the notification or limit details.
 */
open class MessagingPushModel : BasePushMessageModel() {

    override var timestamp: Long = 0
}
