/*
 * Robolectric tests of pictures in a text conversation. In the first, a gallery pick is attached
 * and sent, and the server must store one outbound message with a single image/png media entry. In
 * the second, a received picture message is seeded straight into the server store, as a media
 * record with blobs plus a text message that points at it, and it must show in its conversation.
 * Both tests end in opensInTheViewer, which taps the shown picture and follows the started intent
 * to MediaViewerActivity.
 */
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
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.stubs.server.Blob
import com.dortevik.stubs.server.addSms
import com.dortevik.stubs.server.jsonObj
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

    /** Tapped, the conversation's picture opens in the media viewer, which gets the full picture. */
    private fun AppOnStubServer.opensInTheViewer(home: Activity, screen: View) {
        screen.findViewById<View>(R.id.message_media)!!.performClick()
        // Takes started intents until one targets MediaViewerActivity, skipping the others; if
        // none does, firstOrNull gives null and the assert below fails with its message.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == MediaViewerActivity::class.java.name }
        assertNotNull("the media viewer is started", started)
        val viewer = Robolectric.buildActivity(MediaViewerActivity::class.java, started).setup().get()
        // PhotoView reporting zoomable is taken as the sign that the full picture is shown; this
        // wait passes 30_000 as its bound.
        waitUntil("the full picture is shown", 30_000) { viewer.findViewById<PhotoView>(R.id.photoView)?.isZoomable == true }
    }

    @Test
    fun aPictureIsSentAndShown() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val ctx = RuntimeEnvironment.getApplication()
            // Installed before the conversation opens; the picker result below hands back
            // PickedPhotos.uri of the same name.
            PickedPhotos.install(ctx, "plan.png")
            val (home, screen) = app.openConversation("+14155550111", "Send me the plan")
            shadowOf(ctx).grantPermissions(*PermissionsChecker.getReadMediaPermissions())

            // Attach: the gallery of the attach sheet; the picker returns a picture.
            screen.findViewById<View>(R.id.add_attachment)!!.performClick()
            app.waitUntil("the attach sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
            val sheet = ShadowDialog.getLatestDialog()!!
            // The sheet's four labels are checked in the order of the ids listed.
            assertEquals(listOf("Add from gallery", "Attachment", "Take photo", "Take video"),
                listOf(R.id.add_from_gallery, R.id.attach_title, R.id.take_photo, R.id.take_video).map { sheet.findViewById<TextView>(it)!!.text.toString() })
            ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.add_from_gallery)!!.performClick()
            app.waitUntil("the picker is started") { shadowOf(home).peekNextStartedActivityForResult() != null }
            val pick = shadowOf(home).nextStartedActivityForResult
            // Answers the picker's request with RESULT_OK and the picture's URI as the result
            // data.
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(PickedPhotos.uri("plan.png")))

            val send = screen.findViewById<View>(R.id.send_btn)!!
            // The send button turning enabled is taken as the end of the upload.
            app.waitUntil("the picture is uploaded", 30_000) { send.isEnabled }
            send.performClick()
            // Only outbound records count, so the received text from openConversation is left out.
            val messages = { app.server.store.list(app.server.kazoo.col("sms_messages")).filter { it.get("direction").asString == "outbound" } }
            app.waitUntil("the picture is sent") { messages().isNotEmpty() }
            val media = messages().single().getAsJsonArray("media")
            assertEquals(1, media.size())
            assertEquals("image/png", media[0].asJsonObject.get("mime_type").asString)
            // The conversation shows the picture (the clock runs, so the list lays out its new row).
            app.waitShowing("the picture is shown", { screen }, 30_000) {
                // Each poll moves the main looper's clock by 50 ms, so the list can lay out its
                // new row.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                screen.findViewById<View>(R.id.message_media)?.isShown == true
            }

            app.opensInTheViewer(home, screen)
        }
    }

    @Test
    fun aReceivedPictureIsShownInItsConversation() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val ctx = RuntimeEnvironment.getApplication()
            app.seedSmsBox()
            val from = "+13125550171"
            app.server.addSms(from, "Did the shelf arrive?")
            app.server.addSms(from, "It did, photo coming")
            // A picture message from the network: its media record and file, as the stub keeps a sent picture's.
            val png = PickedPhotos.file(ctx, PickedPhotos.uri("shelf.png")).readBytes()
            val mediaCol = app.server.kazoo.col("sms_media")
            val info = jsonObj("mime_type" to "image/png", "extension" to "png", "size" to png.size.toLong())
            // The media record stores the account number with its non-digits removed, and a
            // thumbnail entry with the same type, extension and size.
            val record = app.server.store.put(mediaCol, jsonObj("localNumber" to app.server.account.phoneNumber.filter(Char::isDigit),
                "mime_type" to "image/png", "extension" to "png", "size" to png.size.toLong(), "thumbnail" to info))
            val id = record.get("id").asString
            app.server.store.putBlob(mediaCol, id, Blob("image/png", png))
            // The same bytes are stored twice: under the record's id for the full picture and
            // under "<id>.thumb" for the thumbnail.
            app.server.store.putBlob(mediaCol, "$id.thumb", Blob("image/png", png))
            val picture = app.server.addSms(from, "Shelf photo")
            // The last text gets a media entry that points at the record by its id, which makes it
            // the picture message.
            app.server.store.patch(app.server.kazoo.col("sms_messages"), picture.get("id").asString,
                jsonObj("media" to listOf(jsonObj("id" to id, "mime_type" to "image/png", "extension" to "png", "size" to png.size.toLong()))))

            val home = app.reachHome()
            val list = app.openMessagesTab(home)
            app.waitShowing("the thread is listed", { home.shownFragment()?.view }) { list.childCount > 0 }
            // Opens the thread in the first row of the threads list.
            list.getChildAt(0).performClick()
            app.waitUntil("the conversation") { home.shownFragment()?.javaClass?.simpleName == "ThreadMessagesFragment" &&
                home.shownFragment()?.view?.findViewById<View>(R.id.send_btn) != null }
            val screen = home.shownFragment()!!.requireView()
            // Read-media permissions are granted only once the conversation is open, before
            // waiting for the picture.
            shadowOf(ctx).grantPermissions(*PermissionsChecker.getReadMediaPermissions())
            app.waitShowing("the texts and the picture are shown", { screen }, 30_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                screen.texts().any { "Did the shelf arrive?" in it } && screen.findViewById<View>(R.id.message_media)?.isShown == true
            }

            app.opensInTheViewer(home, screen)
        }
    }
}
