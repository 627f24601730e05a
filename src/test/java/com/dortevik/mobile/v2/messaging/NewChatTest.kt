package com.dortevik.mobile.v2.messaging

import android.view.View
import android.widget.ListView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.chat.ChatThreadActivity
import com.dortevik.mobile.ui.chat.NewChannelActivity
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.contacts.addCompanyUser
import com.dortevik.mobile.v2.contacts.presenceIcon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chats list's new chat (a class of its own: the chat manager keeps its first sign-in for the process). */
@RunWith(RobolectricTestRunner::class)
class NewChatTest {

    @Test
    fun aNewChatWithOneCoworkerIsADirectChatOfTheUserAndThem() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.addCompanyUser("Kenji", "Sato", "103")
            val lena = app.addCompanyUser("Lena", "Park", "104")
            val chats = app.openChats()

            // The new-chat button; Lena is picked from the coworkers, then Done.
            chats.findViewById<View>(R.id.item_new_msg)!!.findViewById<View>(R.id.fab_item_action_button)!!.performClick()
            val picker = app.started(chats, NewChannelActivity::class.java)
            // While the screen is open, the chat server sets Lena offline: her row shows her away.
            val icon = { picker.coworkerRow("Lena")?.presenceIcon() }
            app.waitShowing("Lena is listed, active", { picker.window.decorView }) { icon() == R.drawable.ic_user_status_online }
            app.server.chat.setStatus(lena, "offline")
            app.waitShowing("Lena is listed, away", { picker.window.decorView }) { icon() == R.drawable.ic_user_status_offline }
            app.pickCoworker(picker, "Lena")

            // The chat opens: a direct channel of the user and Lena, where the message goes.
            val chat = app.started(picker, ChatThreadActivity::class.java)
            val channelId = chat.intent.getStringExtra("channel_id")!!
            assertEquals("D", app.server.store.get("chat/channels", channelId)!!.get("type").asString)
            assertEquals(setOf(app.server.account.userId, lena), app.server.store.list("chat/members")
                .filter { it.get("channel_id").asString == channelId }.map { it.get("user_id").asString }.toSet())
            app.send(chat, channelId, "Hi Lena")
        }
    }
}

/** Picks [name] from the coworkers that the new-chat screen lists, then taps Done. */
fun AppOnStubServer.pickCoworker(picker: NewChannelActivity, name: String) {
    val contacts = { picker.findViewById<ListView>(R.id.contacts_list)!! }
    waitShowing("the coworkers are listed", { picker.window.decorView }) { picker.coworkerRow(name) != null }
    val row = picker.coworkerRow(name)!!
    contacts().performItemClick(row, contacts().indexOfChild(row), 0)
    picker.findViewById<View>(R.id.action_confirm)!!.performClick()
}

/** The row of [name] among the coworkers that the new-chat screen lists; null while it is not listed. */
fun NewChannelActivity.coworkerRow(name: String): View? = findViewById<ListView>(R.id.contacts_list)?.let { contacts ->
    (0 until contacts.childCount).map { contacts.getChildAt(it) }.firstOrNull { row -> row.texts().any { name in it } }
}
