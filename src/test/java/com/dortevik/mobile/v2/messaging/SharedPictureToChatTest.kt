package com.dortevik.mobile.v2.messaging

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.chat.ChatThreadActivity
import com.dortevik.mobile.ui.chat.NewChannelActivity
import com.dortevik.mobile.ui.home.share.ShareToChatActivity
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.contacts.addCompanyUser
import com.dortevik.mobile.v2.recent.view.media.MediaActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A picture another app shares with the app's chat target (a class of its own: the chat manager keeps its first sign-in for the process). */
@RunWith(RobolectricTestRunner::class)
class SharedPictureToChatTest {

    @Test
    fun aPictureSharedToChatIsPostedWithItsFileInTheChatOfThePickedCoworker() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.addCompanyUser("Noor", "Haddad", "105")
            // Home opens the chats list with the picture, and the list opens the new chat.
            val chats = app.started(app.sharePicture(ShareToChatActivity::class.java), MediaActivity::class.java)
            val picker = app.started(chats, NewChannelActivity::class.java)
            app.pickCoworker(picker, "Noor")

            // The chat with Noor opens with the picture, which the user sends.
            val chat = app.started(picker, ChatThreadActivity::class.java)
            val channelId = chat.intent.getStringExtra("channel_id")!!
            val attachments = chat.findViewById<RecyclerView>(R.id.attachment)!!
            val send = chat.findViewById<View>(R.id.send_btn)!!
            app.waitShowing("the picture stands in the chat, ready to send", { chat.window.decorView }) {
                attachments.isShown && attachments.adapter?.itemCount == 1 && send.isEnabled }
            send.performClick()
            val posts = { app.server.store.list("chat/posts").filter { it.get("channel_id").asString == channelId } }
            app.waitUntil("the picture is posted in the chat") { posts().isNotEmpty() }
            val fileId = posts().single().getAsJsonArray("file_ids").single().asString
            assertEquals(channelId, app.server.store.get("chat/files", fileId)!!.get("channel_id").asString)
            assertArrayEquals(PickedPhotos.file(RuntimeEnvironment.getApplication(), PickedPhotos.uri("shared.png")).readBytes(),
                app.server.store.blob("chat/files", fileId)!!.bytes)
        }
    }
}
