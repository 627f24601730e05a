/*
 * Robolectric test of a chat push. A push for a direct channel is handed to FirebaseMessageService
 * and posts a notification. The test then sends that notification's content intent and follows the
 * activities it starts: Home, then the chats list (MediaActivity), then the chat, which must show
 * the pushed message.
 */
package com.dortevik.mobile.v2.messaging

import android.Manifest
import com.dortevik.android.asl.push.firebase.FirebaseMessageService
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.chat.ChatThreadActivity
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.contacts.addCompanyUser
import com.dortevik.mobile.v2.recent.view.media.MediaActivity
import com.dortevik.mobile.v2.settings.postedNotifications
import com.dortevik.mobile.v2.settings.text
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** A chat push's notification, tapped (a class of its own: the chat manager keeps its first sign-in for the process). */
@RunWith(RobolectricTestRunner::class)
class ChatNotificationTest {

    @Test
    fun tappingAChatNotificationOpensTheChatWithItsMessage() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val ctx = RuntimeEnvironment.getApplication()
            val noor = app.addCompanyUser("Noor", "Haddad", "105")
            val channelId = app.server.chat.addDirectChannel(noor).get("id").asString
            // Reaching Home signs the user in; that Home is finished, and the tap below starts a
            // new one.
            app.reachHome().finish()
            shadowOf(ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

            // Noor writes; the server's chat push reaches the app as Firebase hands it over.
            app.server.chat.addPost(noor, channelId, "Kiln is free at three")
            val push = RemoteMessage.Builder("push@fcm").setData(mapOf("category" to "mattermost", "channel_id" to channelId,
                "local_number" to app.server.account.phoneNumber, "notification" to """{"title":"Noor Haddad","body":"Kiln is free at three"}""")).build()
            val service = Robolectric.buildService(FirebaseMessageService::class.java).create().get()
            // Run on a separate thread, as Firebase calls onMessageReceived off the main thread.
            thread { service.onMessageReceived(push) }
            // The notification's text joins the push's title and body, "Noor Haddad" and "Kiln is
            // free at three", with " | ".
            app.waitUntil("the chat notification") { postedNotifications.any { "Noor Haddad | Kiln is free at three" in it.text() } }

            // The user taps it: Home opens the chats list, which opens the chat with Noor.
            while (shadowOf(ctx).nextStartedActivity != null) Unit
            postedNotifications.first { "Kiln is free at three" in it.text() }.contentIntent.send()
            // Home is built from the intent the notification started, then followed to the chats
            // list and to the chat.
            val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(ctx).nextStartedActivity).setup().get()
            val chats = app.started(home, MediaActivity::class.java)
            val chat = app.started(chats, ChatThreadActivity::class.java)
            app.waitShowing("the message in the chat", { chat.window.decorView }) {
                chat.window.decorView.texts().any { "Kiln is free at three" in it }
            }
        }
    }
}
