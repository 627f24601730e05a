/*
 * Sends a fax end to end on a stubbed server, with PDF handling shadowed. openSendFax taps the
 * attach button and answers the document picker with a PDF written to the cache folder. It then
 * waits for the attachment count to reach one. pickNumber types a number into the chooser and
 * clicks the first offered row. The test sends to a valid number and checks the toast, the stored
 * outgoing document and its blob. After delivery, the fax must appear on the Sent tab. A two-digit
 * number must then be refused with a dialog.
 */
package com.dortevik.mobile.v2.media

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.contacts.choosecontact.ChooseContactFragment
import com.dortevik.mobile.ui.faxes.v2.FaxesSentFragment
import com.dortevik.mobile.ui.faxes.v2.sending.SendFaxActivity
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClosingParcelFileDescriptor::class, PlainPdfRenderer::class, PlainPdfPage::class, PlainPdfDocument::class])
class FaxSendingTest {

    /** A one-page PDF document. */
    private val pdf = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n" +
        "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").toByteArray()

    /**
     * Counts adapter items, so rows that are not laid out still count; a missing list or adapter
     * gives 0.
     */
    private fun rows(list: RecyclerView?) = list?.adapter?.itemCount ?: 0

    /** Opens the send screen from the faxes screen's attach button, with a PDF picked. */
    private fun AppOnStubServer.openSendFax(media: Activity): SendFaxActivity {
        media.findViewById<View>(R.id.item_attach)!!.findViewById<View>(R.id.fab_item_action_button)!!.performClick()
        val send = startedActivity(media, SendFaxActivity::class.java)
        // Takes the picker launch the send screen made; receiveResult below answers it with the
        // file's uri, as if the user had picked it.
        val picker = shadowOf(send).nextStartedActivityForResult!!
        // The PDF bytes are written into the send activity's cache folder and handed over as a
        // file uri.
        val file = File(send.cacheDir, "letter.pdf").apply { writeBytes(pdf) }
        shadowOf(send).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitUntil("the file is attached") { send.findViewById<TextView>(R.id.counter_attached_files)?.text?.toString() == "1" }
        return send
    }

    /** Types [number] in the receiver field and picks the number the chooser offers. */
    private fun AppOnStubServer.pickNumber(send: SendFaxActivity, number: String) {
        val chooser = send.supportFragmentManager.find<ChooseContactFragment>()!!.requireView()
        chooser.findViewById<EditText>(R.id.contact_search_view)!!.setText(number)
        val offered = chooser.findViewById<RecyclerView>(R.id.recycler_view)!!
        waitAsTimePasses("the number is offered") { rows(offered) > 0 }
        // Measured and laid out by hand at 1080 by 1920 so that the first offered row exists as a
        // child before it is clicked.
        offered.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        offered.layout(0, 0, 1080, 1920)
        offered.getChildAt(0).performClick()
    }

    @Test
    fun aFaxIsSentWithAnAttachmentAndNotToAnInvalidNumber() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val media = app.openMediaScreen(R.id.faxes)
            val fm = media.supportFragmentManager
            val send = app.openSendFax(media)
            app.pickNumber(send, "2125550199")
            // The item with id 1 is polled until enabled, then clicked through the shadow's menu.
            app.waitUntil("sending is offered") { shadowOf(send).optionsMenu?.findItem(1)?.isEnabled == true }
            shadowOf(send).clickMenuItem(1)
            app.waitUntil("the fax is sent") { send.isFinishing }
            assertEquals(send.getString(R.string.Sent), ShadowToast.getTextOfLatestToast())
            val outgoing = app.server.store.list(app.server.kazoo.col("faxes_outgoing"))
            // Only digits are compared, so whatever formatting the stored number has, its digits
            // must be 12125550199, with a leading 1 added to the typed number.
            assertEquals("12125550199", outgoing.single().get("to_number").asString.filter(Char::isDigit))
            // single() also fails if more than one outgoing fax was stored.
            assertTrue(app.server.store.blob(app.server.kazoo.col("faxes_outgoing"), outgoing.single().get("id").asString)!!.bytes.isNotEmpty())

            app.server.deliverFaxes()
            // Pager page 1 is where the Sent list's fragment is looked up.
            media.findViewById<ViewPager2>(R.id.viewpager)!!.currentItem = 1
            val sent = { fm.find<FaxesSentFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler) }
            app.waitUntil("the Sent tab lists it") { rows(sent()) == 1 }

            // Runs on the same server, and its final check expects faxes_outgoing to be empty, so
            // it relies on deliverFaxes having emptied that collection.
            refuseAnInvalidNumber(app, media)
        }
    }

    private fun refuseAnInvalidNumber(app: AppOnStubServer, media: Activity) {
        run {
            val send = app.openSendFax(media)
            // With no number, sending is not offered.
            app.waitUntil("the form is shown") { shadowOf(send).optionsMenu?.findItem(1) != null }
            // Before a number is picked, the send item exists but is disabled.
            assertEquals(false, shadowOf(send).optionsMenu!!.findItem(1).isEnabled)
            // A two-digit number still enables sending; only the server's answer refuses it.
            app.pickNumber(send, "12")
            app.waitUntil("sending is offered") { shadowOf(send).optionsMenu?.findItem(1)?.isEnabled == true }
            shadowOf(send).clickMenuItem(1)
            // The server refuses it; the app says which number is invalid.
            val message = send.getString(R.string.InvalidNumber) + " 12"
            // Shown dialogs are searched by the texts in their windows for the resource string
            // followed by " 12".
            app.waitUntil("the refusal is shown") { ShadowDialog.getShownDialogs().any { d ->
                d.isShowing && texts(d.window!!.decorView).contains(message) } }
            assertTrue(app.server.store.list(app.server.kazoo.col("faxes_outgoing")).isEmpty())
            // The send screen stays open after the refusal, unlike the successful send above,
            // which finished it.
            assertFalse(send.isFinishing)
        }
    }
}
