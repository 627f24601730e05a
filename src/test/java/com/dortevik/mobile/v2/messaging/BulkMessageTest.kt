package com.dortevik.mobile.v2.messaging

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The threads list's bulk message (a JVM of its own: a second sign-in in one JVM at times never
 * sees its terms accepted, as the first app's screens stay on the event bus).
 */
@RunWith(RobolectricTestRunner::class)
class BulkMessageTest {

    @Test
    fun aBulkMessageIsSentToEachReceiverAndListed() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.seedSmsBox()
            val home = app.reachHome()
            app.openMessagesTab(home)

            // The one-to-many item of the threads list's button.
            home.shownFragment()!!.requireView().findViewById<View>(R.id.item_one_to_many)!!.findViewById<View>(R.id.fab_item_action_button)!!.performClick()
            app.waitShowing("the bulk message screen", { home.shownFragment()?.view }) { home.shownFragment()?.javaClass?.simpleName == "SendBulkMessageFragment" &&
                home.shownFragment()?.view?.findViewById<View>(R.id.send_btn) != null }
            val screen = home.shownFragment()!!.requireView()
            app.addReceiver(screen, "4155550144")
            app.addReceiver(screen, "4155550155")
            screen.findViewById<EditText>(R.id.compose_message_text)!!.setText("The office is closed on Friday")
            val send = screen.findViewById<View>(R.id.send_btn)!!
            app.waitUntil("the send button is enabled") { send.isEnabled }
            send.performClick()

            // Back in the threads list, told the message was sent; the server has the campaign.
            app.waitShowing("the sent message is told", { home.window.decorView }) {
                home.shownFragment()?.javaClass?.simpleName == "ThreadsFragmentV2" &&
                    home.window.decorView.texts().contains(home.getString(R.string.OneToManyMessageSent))
            }
            val campaign = app.server.store.list(app.server.kazoo.col("bulk_campaigns")).single()
            assertEquals("The office is closed on Friday", campaign.get("text").asString)
            assertEquals(listOf("14155550144", "14155550155"), campaign.getAsJsonArray("remoteNumber").map { it.asString.filter(Char::isDigit) }.sorted())

            // The bulk messages button lists the campaign.
            val bulkButton = home.shownFragment()!!.requireView().findViewById<View>(R.id.bulk_msg)!!
            app.waitUntil("the bulk messages button") { bulkButton.isShown }
            bulkButton.findViewById<View>(R.id.badge_button)!!.performClick()
            app.waitUntil("the bulk messages") { home.shownFragment()?.javaClass?.simpleName == "BulkThreadsFragment" }
            val list = home.shownFragment()!!.requireView().findViewById<RecyclerView>(R.id.bulk_thread_list)!!
            app.waitShowing("the campaign is listed", { list }) { list.texts().any { "The office is closed on Friday" in it } }
        }
    }
}
