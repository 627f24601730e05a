package com.dortevik.mobile.v2.messaging

import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.chat.threaddetails.ThreadDetailsActivity
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.contacts.addCompanyUser
import com.dortevik.mobile.v2.contacts.presenceIcon
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A chat's details, beside ThreadDetailsTest's conversation details. A class of its own: the chat
 * manager and presence keep the first sign-in of the process.
 */
@RunWith(RobolectricTestRunner::class)
class ChatThreadDetailsTest {

    @Test
    fun aChatsDetailsGoOnShowingItsMembersWhenAMembersStatusChanges() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val noor = app.addCompanyUser("Noor", "Haddad", "105")
            app.server.chat.addDirectChannel(noor)
            val chat = app.openChat(app.openChats(), "Noor")

            // The chat's Contact details menu item: the user and Noor, who is active.
            shadowOf(chat).clickMenuItem(R.id.action_thread_details)
            val details = app.started(chat, ThreadDetailsActivity::class.java)
            val list = details.findViewById<RecyclerView>(R.id.thread_contacts_list)!!
            val noorRow = { (0 until list.childCount).map { list.getChildAt(it) }.first { it.texts().contains("Noor Haddad") } }
            val icon = { noorRow().presenceIcon() }
            app.waitShowing("the user and Noor are listed, Noor active", { list }) {
                list.texts().containsAll(listOf(details.getString(R.string.You), "Noor Haddad")) && icon() == R.drawable.ic_user_status_online
            }

            // Noor leaves: the chat server sets her offline, which the screen shows as away.
            app.server.chat.setStatus(noor, "offline")
            app.waitShowing("Noor is shown away, beside the user", { list }) {
                list.texts().containsAll(listOf(details.getString(R.string.You), "Noor Haddad")) && icon() == R.drawable.ic_user_status_offline
            }
            assertFalse(details.isFinishing)
        }
    }
}
