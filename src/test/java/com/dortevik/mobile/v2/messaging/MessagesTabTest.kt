package com.dortevik.mobile.v2.messaging

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.ActionMenuView
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.stubs.server.addSms
import com.dortevik.stubs.server.jsonObj
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The texts a view shows, itself and all below it. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

private fun View.menus(): List<ActionMenuView> = when (this) {
    is ActionMenuView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).menus() }
    else -> emptyList()
}

/** The menu of the selection (action mode) that the screen shows, if any. */
fun Activity.selectionMenu() = window.decorView.menus().firstOrNull { var p = it.parent; while (p != null && p !is ActionBarContextView) p = p.parent; p != null }

/** The fragment now shown in Home's navigation host. */
fun HomeActivity.shownFragment(): Fragment? =
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

/**
 * The user's SMS box on the server: the account's number (which has SMS and MMS), the signed-in
 * user as its member.
 */
fun AppOnStubServer.seedSmsBox() {
    server.addDocument("phone_numbers", jsonObj("id" to server.account.phoneNumber, "features" to listOf("sms", "mms")))
    server.addDocument("sms_boxes", jsonObj("name" to "Main line", "numbers" to listOf(server.account.phoneNumber),
        "users" to listOf(server.account.userId), "shared" to false))
}

/** Waits as [AppOnStubServer.waitUntil] does; a timeout tells what [screen] shows. */
fun AppOnStubServer.waitShowing(what: String, screen: () -> View?, timeoutMs: Long = 20_000, done: () -> Boolean) =
    try { waitUntil(what, timeoutMs, done) } catch (e: AssertionError) { throw AssertionError("${e.message}; the screen shows ${screen()?.texts()}") }

/** Home's Messages tab, tapped as the user does; the threads list once it is shown. */
fun AppOnStubServer.openMessagesTab(home: HomeActivity): RecyclerView {
    home.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.messages
    waitUntil("the messages screen") { home.shownFragment()?.isResumed == true && home.shownFragment()?.view?.findViewById<View>(R.id.threads_list) != null }
    return home.shownFragment()!!.requireView().findViewById<RecyclerView>(R.id.threads_list)!!
}

/** Signs in with a thread from [from] on the server and opens it from the Messages tab. */
fun AppOnStubServer.openConversation(from: String, text: String): Pair<HomeActivity, View> {
    seedSmsBox()
    server.addSms(from, text)
    val home = reachHome()
    val list = openMessagesTab(home)
    waitShowing("the thread is listed", { home.shownFragment()?.view }) { list.texts().any { text in it } }
    (0 until list.childCount).map { list.getChildAt(it) }.first { r -> r.texts().any { text in it } }.performClick()
    waitUntil("the conversation") { home.shownFragment()?.javaClass?.simpleName == "ThreadMessagesFragment" &&
        home.shownFragment()?.view?.findViewById<View>(R.id.send_btn) != null }
    return home to home.shownFragment()!!.requireView()
}

@RunWith(RobolectricTestRunner::class)
class MessagesTabTest {

    @Test
    fun theMessagesTabListsTheThreadsAndAConversationSendsAText() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.seedSmsBox()
            app.server.addSms("+14155550111", "Lunch at noon?")
            app.server.addSms("+12125550122", "The parcel has arrived")
            val home = app.reachHome()

            val list = app.openMessagesTab(home)
            app.waitShowing("the server's threads are listed", { home.shownFragment()?.view }) {
                list.texts().any { "Lunch at noon?" in it } && list.texts().any { "The parcel has arrived" in it }
            }
            assertFalse(home.shownFragment()!!.requireView().findViewById<View>(R.id.refresh_btn)!!.isShown)

            // A long press selects the other thread; its selection menu offers "Mark as read" once,
            // which marks the thread read and ends the selection.
            val sms = app.server.store.list(app.server.kazoo.col("sms_messages")).single { it.get("text")?.asString == "The parcel has arrived" }
            (0 until list.childCount).map { list.getChildAt(it) }.first { r -> r.texts().any { "The parcel has arrived" in it } }.performLongClick()
            app.waitUntil("the selection's menu") { home.selectionMenu()?.isShown == true && home.selectionMenu()!!.menu.hasVisibleItems() }
            val menu = home.selectionMenu()!!.menu
            val markAsRead = (0 until menu.size()).map(menu::getItem).filter { it.isVisible && it.title == "Mark as read" }
            assertEquals(1, markAsRead.size)
            menu.performIdentifierAction(markAsRead.single().itemId, 0)
            val messages = app.server.kazoo.col("sms_messages")
            app.waitUntil("the thread is marked read on the server") { app.server.store.get(messages, sms.get("id").asString)?.get("state")?.asString == "read" }
            app.waitUntil("the selection ends") { home.selectionMenu()?.isShown != true }

            // The conversation opens from its row.
            val row = (0 until list.childCount).map { list.getChildAt(it) }.first { r -> r.texts().any { "Lunch at noon?" in it } }
            row.performClick()
            app.waitUntil("the conversation") { home.shownFragment()?.javaClass?.simpleName == "ThreadMessagesFragment" &&
                home.shownFragment()?.view?.findViewById<View>(R.id.send_btn) != null }
            val screen = home.shownFragment()!!.requireView()
            val field = screen.findViewById<EditText>(R.id.compose_message_text)!!
            val send = screen.findViewById<View>(R.id.send_btn)!!

            // Nothing typed: the message can't be sent.
            app.waitUntil("the composer is ready") { field.isEnabled }
            assertFalse(send.isEnabled)

            field.setText("See you there")
            app.waitUntil("the send button is enabled") { send.isEnabled }
            send.performClick()
            app.waitUntil("the sent text is shown") { screen.texts().count { "See you there" in it } >= 1 && field.text.isEmpty() }
            // The screen shows the text while it is still being sent: the server keeps it a moment later.
            val sent = { app.server.store.list(app.server.kazoo.col("sms_messages")).filter { it.get("text")?.asString == "See you there" } }
            app.waitUntil("the text is kept on the server") { sent().isNotEmpty() }
            val kept = sent()
            assertEquals(1, kept.size)
            assertEquals(listOf("14155550111"), kept[0].getAsJsonArray("remoteNumber").map { it.asString })
            assertTrue(kept[0].get("direction").asString == "outbound")
        }
    }
}
