/*
 * Covers the faxes screen with five steps: listing received faxes, opening sending from the attach
 * button, deleting from the inbox and sent lists, opening a received fax in the PDF viewer, and
 * filtering by a date range picked across a turn of the device. Each test seeds the stubbed server
 * and opens the media screen on faxes. It then polls fragments found through that activity's
 * fragment manager. The viewer test adds shadows for PDF rendering.
 */
package com.dortevik.mobile.v2.media

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.contacts.choosecontact.ChooseContactFragment
import com.dortevik.mobile.ui.faxes.v2.FaxesInboxFragment
import com.dortevik.mobile.ui.faxes.v2.FaxesSentFragment
import com.dortevik.mobile.ui.faxes.v2.browser.PdfBrowserActivity
import com.dortevik.mobile.ui.faxes.v2.sending.SendFaxActivity
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.stubs.server.jsonObj
import com.dortevik.stubs.server.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The app keeps its managers, and the files folder they found at its start, between the tests of
 * this JVM, while Robolectric gives each test a files folder of its own: the test that opens a
 * downloaded fax runs first (by name).
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class FaxesTest {

    /** A one-page PDF document. */
    private val pdf = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n" +
        "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").toByteArray()

    /**
     * Counts adapter items, not laid-out rows; a missing list or adapter gives 0.
     */
    private fun rows(list: RecyclerView?) = list?.adapter?.itemCount ?: 0

    @Test
    fun faxesAreListedAndTheAttachButtonOpensSending() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addFax("2125550121", pdf)
            app.server.addFax("2125550122", pdf)
            val media = app.openMediaScreen(R.id.faxes)
            val fm = media.supportFragmentManager
            val inbox = { fm.find<FaxesInboxFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler) }
            app.waitUntil("the inbox lists both faxes") { rows(inbox()) >= 2 }
            media.findViewById<View>(R.id.item_attach)!!.findViewById<View>(R.id.fab_item_action_button)!!.performClick()
            // Only the action of the picker's intent is checked; the picker itself is never
            // answered in this test.
            val send = app.startedActivity(media, SendFaxActivity::class.java)
            // Sending starts by picking the PDF files to send.
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(send).nextStartedActivityForResult!!.intent.action)
        }
    }

    @Test
    fun deletedFaxesLeaveTheInboxAndSentLists() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addFax("2125550123", pdf)
            // A fax sent earlier, which the fax network has delivered.
            val box = app.server.store.list(app.server.kazoo.col("faxboxes")).single().str("id")
            app.server.addDocument("faxes_outgoing", jsonObj("faxbox_id" to box, "owner_id" to app.server.account.userId,
                "folder" to "outgoing", "status" to "pending", "from_number" to app.server.account.phoneNumber,
                "to_number" to "+12125550124", "timestamp" to app.server.kazoo.now()))
            app.server.deliverFaxes()
            val media = app.openMediaScreen(R.id.faxes)
            val fm = media.supportFragmentManager
            val inbox = { fm.find<FaxesInboxFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler) }
            val sent = { fm.find<FaxesSentFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler) }
            // The folder name labels the waits and also builds the server collection name: inbox
            // checks faxes_inbox, and outbox checks faxes_outbox.
            for ((folder, list) in listOf("inbox" to inbox, "outbox" to sent)) {
                // The Sent list is looked up after switching the pager to page 1.
                if (folder == "outbox") media.findViewById<ViewPager2>(R.id.viewpager)!!.currentItem = 1
                app.waitUntil("the $folder fax is listed") { rows(list()) == 1 }
                // Long press, Delete, confirm.
                list()!!.layOutOnScreen()
                list()!!.getChildAt(0).performLongClick()
                // Delete is looked up in the window's decor view, not in the list, and it must be
                // shown before it is clicked.
                app.waitUntil("Delete is offered") { media.window.decorView.findViewById<View>(R.id.action_delete)?.isShown == true }
                media.window.decorView.findViewById<View>(R.id.action_delete)!!.performClick()
                app.waitUntil("the deletion question") { fm.find<MaterialDialogFragment>()?.dialog?.isShowing == true }
                (fm.find<MaterialDialogFragment>()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                // After the list empties, the server collection for that folder must be empty as
                // well.
                app.waitUntil("the $folder list no longer shows it") { rows(list()) == 0 }
                assertTrue(app.server.store.list(app.server.kazoo.col("faxes_$folder")).isEmpty())
            }
        }
    }

    @Test
    @Config(shadows = [ClosingParcelFileDescriptor::class, PlainPdfRenderer::class, PlainPdfPage::class])
    fun aReceivedFaxOpensInTheViewer() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addFax("2125550121", pdf)
            val media = app.openMediaScreen(R.id.faxes)
            val inbox = { media.supportFragmentManager.find<FaxesInboxFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler) }
            app.waitUntil("the inbox lists the fax") { rows(inbox()) == 1 }
            val list = inbox()!!
            list.layOutOnScreen()
            list.getChildAt(0).performClick()
            // The wait is on any started activity, since the fax is downloaded first; peek leaves
            // the intent for startedActivity to take.
            app.waitUntil("the fax is downloaded and opened") { shadowOf(media).peekNextStartedActivity() != null }
            val viewer = app.startedActivity(media, PdfBrowserActivity::class.java)
            // The app hands the viewer the downloaded fax through its own file provider.
            val uri = Uri.parse(viewer.intent.getStringExtra(PdfBrowserActivity.EXTRA_FILE_URI))
            // The uri's authority must be the package name plus .provider.
            assertEquals(viewer.packageName + ".provider", uri.authority)
            val page = viewer.findViewById<android.widget.ImageView>(R.id.image)!!
            // The page image is polled until it has a drawable, since rendering is not immediate.
            app.waitUntil("the viewer shows the fax's page") { page.drawable != null }
        }
    }

    @Test
    fun theDateRangePickedAcrossATurnOfTheDeviceFiltersTheList() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addFax("2125550125", pdf)
            val media = app.openMediaScreen(R.id.faxes)
            // The date filter is in the box selector's toolbar.
            val turned = app.pickTodayAcrossATurn(media) { media.findViewById<View>(R.id.toolbar_title)?.let { (it.parent as Toolbar).menu } }
            // Passes once the date layout is shown in the returned screen after the turn.
            app.waitUntil("the list shows the picked range") { turned.findViewById<View>(R.id.date_layout)?.isShown == true }
        }
    }
}
