/*
 * Holds a chat notification push whose fields all default to null. Media describes an attachment
 * by id, with preview off and no extension unless given.
 */
package com.dortevik.android.asl.push.models

class ChatNotificationPushModel(val channelId: String? = null,
								val pushId: String? = null,
								val remoteNumber: String? = null,
								val media: Media? = null,
                                val notification: NotificationPushModel? = null) : BasePushMessageModel() {
	override var timestamp: Long = 0

	class Media(
		val id: String,
		val preview: Boolean = false,
		val extension: String? = null
	)
}
