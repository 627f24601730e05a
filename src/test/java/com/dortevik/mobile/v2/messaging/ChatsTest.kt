package com.dortevik.mobile.v2.messaging

import android.app.Activity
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
import org.robolectric.Shadows.shadowOf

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
            // The channel opens from the chats list; the user sends a message.
            val chat = app.openChat(app.openChats(), "Alex")
            app.send(chat, channelId, "Morning Alex")

            // Alex answers from the other side: the app hears of it on the websocket.
            app.server.chat.addPost(alex.get("id").asString, channelId, "Morning! Coffee at ten?")
            app.waitShowing("the answer is shown", { chat.window.decorView }) { chat.window.decorView.texts().any { "Morning! Coffee at ten?" in it } }
        }
    }
}

/** Signs in and opens the chats list from Recent's chats button. */
fun AppOnStubServer.openChats(): MediaActivity {
    val home = reachHome()
    waitUntil("the chats button") {
        home.shownFragment()?.view?.findViewById<View>(R.id.chats)?.visibility == View.VISIBLE
    }
    home.shownFragment()!!.requireView().findViewById<View>(R.id.chats)!!.findViewById<View>(R.id.badge_button)!!.performClick()
    return started(home, MediaActivity::class.java)
}

/** Opens the chat with [name] from the chats list, once it is listed there. */
fun AppOnStubServer.openChat(chats: MediaActivity, name: String): ChatThreadActivity {
    val list = { chats.findViewById<RecyclerView>(R.id.threads_list) }
    waitShowing("the chat with $name is listed", { chats.window.decorView }) { list()?.texts()?.any { name in it } == true }
    val row = list()!!.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }.first { r -> r.texts().any { name in it } }
    row.performClick()
    return started(chats, ChatThreadActivity::class.java)
}

/** The screen that [from] starts next, once it is started. */
fun <T : Activity> AppOnStubServer.started(from: Activity, cls: Class<T>): T {
    waitUntil("${cls.simpleName} is started") { shadowOf(from).peekNextStartedActivity() != null }
    return startedActivity(from, cls)
}

/** Types [text] in [chat] and sends it: it reaches the server in [channelId] and is shown. */
fun AppOnStubServer.send(chat: ChatThreadActivity, channelId: String, text: String) {
    val field = { chat.findViewById<EditText>(R.id.compose_message_text) }
    waitUntil("the composer") { field()?.isEnabled == true }
    val send = chat.findViewById<View>(R.id.send_btn)!!
    field()!!.setText(text)
    waitUntil("the send button is enabled") { send.isEnabled }
    send.performClick()
    val posts = { server.store.list("chat/posts").filter { it.get("channel_id").asString == channelId } }
    waitUntil("the message reaches the server") { posts().isNotEmpty() }
    assertEquals(listOf(text), posts().map { it.get("message").asString })
    waitShowing("the sent message is shown", { chat.window.decorView }) {
        field()!!.text.isEmpty() && chat.window.decorView.texts().any { text in it }
    }
}
