package com.dortevik.mobile.v2.media

import android.Manifest
import android.app.NotificationManager
import android.view.ViewGroup
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.settings.text
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A class of its own: the app registers its notification receivers once per process, so the box's
 * notification is posted only in the process's first sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class VoicemailBoxGoneTest {

    @Test
    fun aBoxReplacedOnTheServerIsToldOfAndLosesItsNotification() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val media = app.openMediaScreen(R.id.voicemail)
            val ctx = RuntimeEnvironment.getApplication()
            shadowOf(ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            val appbar = media.findViewById<ViewGroup>(R.id.appbar)!!
            app.waitUntil("the user's box is shown") { texts(appbar).contains(ctx.getString(R.string.Personal)) }
            // Two voicemails reach the user's box: the server's event for the box makes the app post
            // the box's unread-voicemail notification (tagged with the box's id).
            val boxes = app.server.kazoo.col("vmboxes")
            val box = app.server.store.list(boxes).single()
            app.server.addVoicemail("2125550101", "Alice Smith", silentWav(2), 2)
            app.server.addVoicemail("2125550102", "Bob Jones", silentWav(2), 2)
            val notifications = shadowOf(ctx.getSystemService(NotificationManager::class.java))
            val boxNotification = { notifications.activeNotifications.firstOrNull { it.tag == box.get("id").asString } }
            app.waitUntil("the box's notification") {
                boxNotification()?.notification?.text()?.contains("${box.get("name").asString}: 2 new voicemails") == true }
            // The server replaces the box with one of another id for the same owner; a voicemail
            // arrives in the new box, and its event makes the app load the boxes again.
            app.server.store.delete(boxes, box.get("id").asString)
            val newBox = app.server.store.put(boxes, box.deepCopy().apply { remove("id"); addProperty("name", "Main line") })
            app.server.addVoicemail("2125550103", "Carol White", silentWav(2), 2, newBox.get("id").asString)
            app.waitUntil("the screen tells that the box is gone") {
                texts(media.window.decorView).contains(ctx.getString(R.string.VoicemailsBoxesChanged, "Main line")) }
            app.waitUntil("the old box's notification is gone") { boxNotification() == null }
        }
    }
}
