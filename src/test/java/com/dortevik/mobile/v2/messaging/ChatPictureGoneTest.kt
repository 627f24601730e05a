package com.dortevik.mobile.v2.messaging

import android.view.View
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.stubs.server.jsonObj
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A chat picture whose file the server no longer gives (a class of its own: the chat manager keeps its first sign-in for the process). */
@RunWith(RobolectricTestRunner::class)
class ChatPictureGoneTest {

    @Test
    fun aPictureWhoseFileTheServerRefusesIsNotOpened() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionsChecker.getReadMediaPermissions())
            val alex = app.server.addDocument("users", jsonObj("username" to "alex", "first_name" to "Alex", "last_name" to "Stone",
                "email" to "alex@example.com", "presence_id" to "102", "priv_level" to "user", "enabled" to true))
            val channelId = app.server.chat.addDirectChannel(alex.get("id").asString).get("id").asString
            // Alex sent a picture whose file is gone from the server since: asking for it is answered 404.
            val post = app.server.chat.addPost(alex.get("id").asString, channelId, "The shelf")
            val file = app.server.store.put("chat/files", jsonObj("channel_id" to channelId, "name" to "shelf.png", "mime_type" to "image/png", "extension" to "png"))
            app.server.store.patch("chat/posts", post.get("id").asString, jsonObj("file_ids" to listOf(file.get("id").asString)))
            val chat = app.openChat(app.openChats(), "Alex")
            val screen = { chat.window.decorView }
            app.waitShowing("the picture is shown", screen) { chat.findViewById<View>(R.id.message_media)?.isShown == true }
            chat.findViewById<View>(R.id.message_media)!!.performClick()
            // The download failed: the app says so, and opens no viewer on the server's error.
            val failed = chat.getString(R.string.MediaEncoderCompressionError)
            app.waitShowing("the download failure is told", screen) { screen().texts().any { failed in it } }
            assertNull(shadowOf(chat).peekNextStartedActivity())
        }
    }
}
