package com.dortevik.mobile.v2.messaging

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.contacts.DeviceContactsProvider
import com.dortevik.mobile.v2.contacts.openContactsTab
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

internal fun View.showsNumber(digits: String) = texts().any { it.filter(Char::isDigit).endsWith(digits) }

/** The new conversation screen, once Home shows it. */
internal fun AppOnStubServer.newConversationScreen(home: HomeActivity): View {
    waitShowing("the new conversation", { home.shownFragment()?.view }) { home.shownFragment()?.javaClass?.simpleName == "NewConversationFragment" &&
        home.shownFragment()?.view?.findViewById<View>(R.id.send_btn) != null }
    return home.shownFragment()!!.requireView()
}

/**
 * Sends [text] from the new conversation [screen]; the sent message opens its conversation, and
 * what the server got for [number] ([media] pictures with it) went to it alone.
 */
internal fun AppOnStubServer.sendFrom(home: HomeActivity, screen: View, number: String, text: String, media: Int) {
    val field = screen.findViewById<EditText>(R.id.compose_message_text)!!
    val send = screen.findViewById<View>(R.id.send_btn)!!
    field.setText(text)
    waitUntil("the send button is enabled", 30_000) { send.isEnabled }
    send.performClick()

    // The sent message opens its conversation.
    waitUntil("the conversation") { home.shownFragment()?.javaClass?.simpleName == "ThreadMessagesFragment" &&
        home.shownFragment()?.view?.texts()?.any { text in it } == true }
    // A picture goes as a message of its own.
    val kept = server.store.list(server.kazoo.col("sms_messages")).filter { m -> m.getAsJsonArray("remoteNumber").any { it.asString == "1$number" } }
    assertEquals(kept.map { listOf("1$number") }, kept.map { m -> m.getAsJsonArray("remoteNumber").map { it.asString } })
    assertEquals(listOf(text), kept.mapNotNull { m -> m.get("text")?.takeUnless { it.isJsonNull }?.asString })
    assertEquals(media, kept.sumOf { it.getAsJsonArray("media").size() })
}

/** Types [number] into the receivers' field and picks it from the offered receivers. */
internal fun AppOnStubServer.addReceiver(screen: View, number: String) {
    screen.findViewById<EditText>(R.id.contact_search_view)!!.setText(number)
    // The field looks the text up once the user pauses.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    val offered = screen.findViewById<RecyclerView>(R.id.recycler_view)!!
    waitShowing("$number is offered", { screen }) { offered.childCount > 0 && offered.getChildAt(0).showsNumber(number) }
    offered.getChildAt(0).performClick()
    waitShowing("$number is a receiver", { screen }) { screen.findViewById<View>(R.id.contacts)!!.showsNumber(number) }
}

/** The threads list's new message. */
@RunWith(RobolectricTestRunner::class)
class NewConversationTest {

    @Test
    fun aNewConversationToANewNumberIsSentAndListed() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.seedSmsBox()
            val home = app.reachHome()
            app.openMessagesTab(home)

            app.sendNewConversation(home, "4155550133", "Hello from the new line")

            // Back in the list, the new thread is there.
            home.onBackPressedDispatcher.onBackPressed()
            app.waitShowing("the new thread is listed", { home.shownFragment()?.view }) {
                home.shownFragment()?.view?.findViewById<RecyclerView>(R.id.threads_list)?.texts()?.any { "Hello from the new line" in it } == true
            }

            // A second new conversation starts with no receivers: it goes to its own number alone.
            app.sendNewConversation(home, "3125550188", "And from the second one")
            home.onBackPressedDispatcher.onBackPressed()
            app.waitShowing("the second thread is listed", { home.shownFragment()?.view }) {
                home.shownFragment()?.view?.findViewById<RecyclerView>(R.id.threads_list)?.texts()?.any { "And from the second one" in it } == true
            }
        }
    }

    @Test
    fun aNumberTypedWithSeparatorsOffersTheContactThatHasIt() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.seedSmsBox()
            DeviceContactsProvider.install()
            DeviceContactsProvider.addContact("Alice Archer", "+14155550133")
            // The phone's contacts are read once the user has seen them in the contacts tab.
            val contacts = app.openContactsTab()
            contacts.waitForList(R.id.personal_contacts_list_view, "personal", "Alice Archer")
            val home = contacts.home
            app.openMessagesTab(home)
            home.shownFragment()!!.requireView().findViewById<View>(R.id.item_new_msg)!!.findViewById<View>(R.id.fab_item_action_button)!!.performClick()
            val screen = app.newConversationScreen(home)

            // The user types the number as it is written down, with separators.
            screen.findViewById<EditText>(R.id.contact_search_view)!!.setText("(415) 555-0133")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            // The contact holding it is offered first, by name.
            val offered = screen.findViewById<RecyclerView>(R.id.recycler_view)!!
            app.waitShowing("Alice Archer is offered", { screen }) { offered.childCount > 0 && offered.getChildAt(0).texts().any { "Alice Archer" in it } }
        }
    }

    /**
     * From the threads list, the new message item: the user adds [number] as the one receiver,
     * sends [text], and the sent message opens its conversation; the server got it for [number].
     */
    private fun AppOnStubServer.sendNewConversation(home: HomeActivity, number: String, text: String) {
        home.shownFragment()!!.requireView().findViewById<View>(R.id.item_new_msg)!!.findViewById<View>(R.id.fab_item_action_button)!!.performClick()
        val screen = newConversationScreen(home)
        // A number no contact has: typed, then picked from the offered receivers.
        addReceiver(screen, number)
        sendFrom(home, screen, number, text, 0)
    }
}
