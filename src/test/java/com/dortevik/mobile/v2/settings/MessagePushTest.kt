package com.dortevik.mobile.v2.settings

import android.Manifest
import android.os.Looper
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.SwitchPreference
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.push.firebase.FirebaseMessageService
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.messaging.openMessagesTab
import com.dortevik.mobile.v2.messaging.seedSmsBox
import com.dortevik.mobile.v2.messaging.texts
import com.dortevik.stubs.server.addSms
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

/**
 * A text push ends in its notification once the user has turned on the box's message alerts
 * (a JVM of its own: the notification controllers keep the first signed-in app's context).
 */
@RunWith(RobolectricTestRunner::class)
class MessagePushTest {

    private val ctx get() = RuntimeEnvironment.getApplication()

    /** Waits as waitUntil does, letting the main thread's clock run (the switch's changes are debounced). */
    private fun AppOnStubServer.waitWithClock(what: String, done: () -> Boolean) =
        waitUntil(what, 30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    @Test
    fun aTextPushShowsItsNotificationOnceTheBoxAlertsAreOn() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.seedSmsBox()
            app.server.addSms("+14155550177", "Lunch at noon?")
            val home = app.reachSettingsHome()
            shadowOf(ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CONTACTS)
            val account = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount!!

            // The Messages tab: the messaging manager's first load.
            val threads = app.openMessagesTab(home.activity)
            app.waitUntil("the thread is listed") { threads.texts().any { "Lunch at noon?" in it } }

            // More -> Notifications: the user turns on the box's message alerts on this device.
            home.openMore()
            home.tapPreference("notifications_key")
            val alerts = home.waitFor(R.id.notifications_pref) as PreferenceFragmentCompat
            fun PreferenceGroup.switches(): List<SwitchPreference> = (0 until preferenceCount).map(::getPreference)
                .flatMap { if (it is PreferenceGroup) it.switches() else listOfNotNull(it as? SwitchPreference) }
            app.waitUntil("the box's alerts switch") { alerts.preferenceScreen.switches().any { it.key.endsWith("_sms") } }
            // The screen reloads the boxes as it opens, under its refresh spinner: the user flips the switch once it has loaded.
            app.waitWithClock("the screen's own reload of the boxes") { !(alerts as BasePreferenceFragment).refresher.isRefreshing }
            home.tapPreference(alerts.preferenceScreen.switches().first { it.key.endsWith("_sms") }.key)
            app.waitWithClock("the box's alerts are on on the server") {
                app.server.store.list(app.server.kazoo.col("sms_boxes")).any {
                    it.getAsJsonObject("alert_preferences")?.getAsJsonObject("devices")?.getAsJsonObject(account.deviceId)
                        ?.get("in_msg_alerts")?.asBoolean == true
                }
            }

            // The app takes the box's new alerts from the server's answer to that PATCH.
            val settings = ServiceManager.getInstance().getManagerV2("messaging_setting_manager") as IMessagingSettingsManager
            app.waitWithClock("the app's box alerts are on") { settings.isEnabledNotificationFor(app.server.account.phoneNumber) }

            // A text to the user's number arrives; its push makes the app fetch it from the server.
            app.server.addSms("+14155550177", "Are you free at three?")
            app.pushMessaging()
            app.waitWithClock("the message notification") { postedNotifications.any { "Are you free at three?" in it.text() } }
        }
    }
}

/**
 * The server's "messaging" push (or one of the messaging pushes that [data] names) for the user's
 * number, handed to the app's push service as Firebase does.
 */
fun AppOnStubServer.pushMessaging(data: Map<String, String> = mapOf("category" to "messaging")) {
    val service = Robolectric.buildService(FirebaseMessageService::class.java).create().get()
    val push = RemoteMessage.Builder("push@fcm").setData(data + mapOf(
        "local_number" to server.account.phoneNumber, "timestamp" to System.currentTimeMillis().toString())).build()
    thread { service.onMessageReceived(push) }
}
