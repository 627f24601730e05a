package com.dortevik.mobile.v2.settings

import android.Manifest
import android.app.Notification
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.generateAccountSipName
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.push.firebase.FirebaseMessageService
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.stubs.server.jsonObj
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** Pushes of each kind, handed to the app's push service as Firebase does, end in their notification. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest {

    private val ctx get() = RuntimeEnvironment.getApplication()

    /** Signs in, then hands the service a push with [data] (the device's SIP name as its local number unless given). */
    private fun AppOnStubServer.push(data: Map<String, String>) {
        val service = Robolectric.buildService(FirebaseMessageService::class.java).create().get()
        val sipName = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount.generateAccountSipName("sip:")
        val push = RemoteMessage.Builder("push@fcm").setData(mapOf("local_number" to sipName) + data).build()
        thread { service.onMessageReceived(push) }
    }

    private fun AppOnStubServer.waitForNotification(what: String, match: (String) -> Boolean): Notification {
        var found: Notification? = null
        waitUntil(what, 30_000) { found = postedNotifications.firstOrNull { match(it.text()) }; found != null }
        return found!!
    }

    private fun signedIn(before: AppOnStubServer.() -> Unit = {}, block: AppOnStubServer.() -> Unit) {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.before()
            home = app.reachSettingsHome()
            shadowOf(ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CONTACTS)
            app.block()
        }
    }

    /**
     * One sign-in for all kinds: the app registers its notification receivers once per process,
     * and the process here outlives each test's application.
     */
    @Test
    fun eachPushReachesItsNotificationAndTheTokenTheServer() = signedIn(before = {
        // A coworker with a direct chat on the chat server.
        val alex = server.addDocument("users", jsonObj("username" to "alex", "first_name" to "Alex", "last_name" to "Stone",
            "email" to "alex@example.com", "presence_id" to "102", "priv_level" to "user", "enabled" to true))
        chatPeer = alex.get("id").asString to server.chat.addDirectChannel(alex.get("id").asString).get("id").asString
    }) {
        // The app registers its push token for the device on the server once signed in.
        val deviceId = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount!!.deviceId
        waitUntil("the device's push registration reaches the server", 30_000) {
            server.store.get(server.kazoo.col("devices"), deviceId)?.get("push") != null
        }

        server.addVoicemail("+12025550144", "Vera Caller", ByteArray(64), seconds = 5)
        push(mapOf("category" to "new_voicemail", "remote_number" to "+12025550144", "remote_name" to "Vera Caller"))
        waitForNotification("the voicemail notification") { it.contains("1 new voicemail") }

        push(mapOf("category" to "missed_call", "remote_number" to "+12025550155", "remote_name" to "Milo Caller"))
        waitForNotification("the missed call notification") { it.contains("Milo Caller") || it.contains("555-0155") || it.contains("5550155") }

        val fax = server.addFax("+12025550166", "%PDF-1.4\n%%EOF".toByteArray())
        push(mapOf("category" to "inbound_fax", "fax_id" to fax.get("id").asString, "pages" to "1",
            "remote_number" to "+12025550166", "local_number" to server.account.phoneNumber))
        waitForNotification("the fax notification") { it.contains("fax", true) }

        // A chat post: the push names its channel, which the app reads from the chat server.
        val (alexId, channelId) = chatPeer
        server.chat.addPost(alexId, channelId, "Coffee at ten?")
        push(mapOf("category" to "mattermost", "channel_id" to channelId, "push_id" to "chat-push-1",
            "notification" to "{\"title\":\"Alex Stone\",\"body\":\"Coffee at ten?\"}"))
        waitForNotification("the chat notification") { it.contains("Coffee at ten?") }
    }

    private lateinit var chatPeer: Pair<String, String>
    private lateinit var home: HomeScreen
}
