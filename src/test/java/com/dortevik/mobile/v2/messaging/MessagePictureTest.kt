package com.dortevik.mobile.v2.messaging

import android.widget.TextView
import java.time.Duration
import android.os.Looper
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.messaging.MediaViewerActivity
import com.github.chrisbanes.photoview.PhotoView
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A picture sent from a conversation (the composer's gallery attachment). */
@RunWith(RobolectricTestRunner::class)
class MessagePictureTest {

    @Test
    fun aPictureIsSentAndShown() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val ctx = RuntimeEnvironment.getApplication()
            PickedPhotos.install(ctx, "plan.png")
            val (home, screen) = app.openConversation("+14155550111", "Send me the plan")
            shadowOf(ctx).grantPermissions(*PermissionsChecker.getReadMediaPermissions())

            // Attach: the gallery of the attach sheet; the picker returns a picture.
            screen.findViewById<View>(R.id.add_attachment)!!.performClick()
            app.waitUntil("the attach sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
            val sheet = ShadowDialog.getLatestDialog()!!
            assertEquals(listOf("Add from gallery", "Attachment", "Take photo", "Take video"),
                listOf(R.id.add_from_gallery, R.id.attach_title, R.id.take_photo, R.id.take_video).map { sheet.findViewById<TextView>(it)!!.text.toString() })
            ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.add_from_gallery)!!.performClick()
            app.waitUntil("the picker is started") { shadowOf(home).peekNextStartedActivityForResult() != null }
            val pick = shadowOf(home).nextStartedActivityForResult
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(PickedPhotos.uri("plan.png")))

            val send = screen.findViewById<View>(R.id.send_btn)!!
            app.waitUntil("the picture is uploaded", 30_000) { send.isEnabled }
            send.performClick()
            val messages = { app.server.store.list(app.server.kazoo.col("sms_messages")).filter { it.get("direction").asString == "outbound" } }
            app.waitUntil("the picture is sent") { messages().isNotEmpty() }
            val media = messages().single().getAsJsonArray("media")
            assertEquals(1, media.size())
            assertEquals("image/png", media[0].asJsonObject.get("mime_type").asString)
            // The conversation shows the picture (the clock runs, so the list lays out its new row).
            app.waitShowing("the picture is shown", { screen }, 30_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                screen.findViewById<View>(R.id.message_media)?.isShown == true
            }

            // Tapped, the picture opens in the media viewer, which gets the full picture.
            screen.findViewById<View>(R.id.message_media)!!.performClick()
            val started = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == MediaViewerActivity::class.java.name }
            assertNotNull("the media viewer is started", started)
            val viewer = Robolectric.buildActivity(MediaViewerActivity::class.java, started).setup().get()
            app.waitUntil("the full picture is shown", 30_000) { viewer.findViewById<PhotoView>(R.id.photoView)?.isZoomable == true }
        }
    }
}
