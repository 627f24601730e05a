package com.dortevik.mobile.v2.messaging

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.chat.ChatThreadActivity
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.recent.view.media.MediaActivity
import com.dortevik.stubs.server.jsonObj
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatsTest {

    @Test
    fun theChatsListShowsTheChannelsAndAChatMessageIsSentAndReceived() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // A coworker on the account, who has opened a direct chat with the user.
            val alex = app.server.addDocument("users", jsonObj("username" to "alex", "first_name" to "Alex", "last_name" to "Stone",
                "email" to "alex@example.com", "presence_id" to "102", "priv_level" to "user", "enabled" to true))
            val channel = app.server.chat.addDirectChannel(alex.get("id").asString)
            val channelId = channel.get("id").asString
            val home = app.reachHome()

            // Recent's chats button opens the chats list.
            app.waitUntil("the chats button") {
                home.shownFragment()?.view?.findViewById<View>(R.id.chats)?.visibility == View.VISIBLE
            }
            home.shownFragment()!!.requireView().findViewById<View>(R.id.chats)!!.findViewById<View>(R.id.badge_button)!!.performClick()
            app.waitUntil("the chats screen is started") { org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null }
            val chats = app.startedActivity(home, MediaActivity::class.java)
            val list = { chats.findViewById<RecyclerView>(R.id.threads_list) }
            app.waitShowing("the channel is listed", { chats.window.decorView }) { list()?.texts()?.any { "Alex" in it } == true }

            // The channel opens; the user sends a message.
            val row = list()!!.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }.first { r -> r.texts().any { "Alex" in it } }
            row.performClick()
            app.waitUntil("the chat is started") { org.robolectric.Shadows.shadowOf(chats).peekNextStartedActivity() != null }
            val chat = app.startedActivity(chats, ChatThreadActivity::class.java)
            val field = { chat.findViewById<EditText>(R.id.compose_message_text) }
            app.waitUntil("the composer") { field()?.isEnabled == true }
            val send = chat.findViewById<View>(R.id.send_btn)!!
            field()!!.setText("Morning Alex")
            app.waitUntil("the send button is enabled") { send.isEnabled }
            send.performClick()
            val posts = { app.server.store.list("chat/posts").filter { it.get("channel_id").asString == channelId } }
            app.waitUntil("the message reaches the server") { posts().isNotEmpty() }
            assertEquals(listOf("Morning Alex"), posts().map { it.get("message").asString })
            app.waitShowing("the sent message is shown", { chat.window.decorView }) {
                field()!!.text.isEmpty() && chat.window.decorView.texts().any { "Morning Alex" in it }
            }

            // Alex answers from the other side: the app hears of it on the websocket.
            app.server.chat.addPost(alex.get("id").asString, channelId, "Morning! Coffee at ten?")
            app.waitShowing("the answer is shown", { chat.window.decorView }) { chat.window.decorView.texts().any { "Morning! Coffee at ten?" in it } }
        }
    }
}
