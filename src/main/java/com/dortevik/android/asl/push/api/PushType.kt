/*
 * Sorts a push's raw data map into one PushType case, checking the notification, category and body
 * keys in that order, with missing keys read as empty.
 */
package com.dortevik.android.asl.push.api

internal sealed class PushType {
    internal class CategoryPush(val category : String) : PushType()
    internal class BodyPush(val body : String) : PushType()

    internal sealed class NotificationType : PushType() {
        internal object MsgNotificationPush : NotificationType()
        internal object ChatNotificationPush : NotificationType()
    }

    internal object InvalidPush : PushType()

    companion object {
        fun from(pushData: Map<String, String>): PushType {
            val notification = pushData["notification"] ?: ""
            val category = pushData["category"] ?: ""
            val body = pushData["body"] ?: ""

            return when {
                // With a notification set, only the messaging and mattermost categories yield a
                // type; any other category, even an empty one, gives InvalidPush instead of
                // falling through to CategoryPush.
                notification.isNotEmpty() ->
                    when (category) {
                        "messaging" -> NotificationType.MsgNotificationPush
                        "mattermost" -> NotificationType.ChatNotificationPush
                        else -> InvalidPush
                    }
                category.isNotEmpty() -> CategoryPush(category)
                body.isNotEmpty() -> BodyPush(body)
                else -> InvalidPush
            }
        }

    }
}
