package com.dortevik.mobile.v2.messaging

import android.view.View
import android.widget.EditText
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.stubs.server.jsonObj
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account's SMS plan with its storage full (a JVM of its own: the app is signed in once per process). */
@RunWith(RobolectricTestRunner::class)
class MessagingStorageLimitTest {

    @Test
    fun aTextWithTheStorageFullBringsTheStorageMessage() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // The plan keeps one message: the conversation's, so its storage is full.
            app.server.addDocument("sms_limits", jsonObj("id" to "limits",
                "monthly" to jsonObj("account_sms_monthly_limit" to 5), "storage" to jsonObj("account_sms_storage_limit" to 1)))
            val (home, screen) = app.openConversation("+14155550111", "Is the report ready?")
            val field = screen.findViewById<EditText>(R.id.compose_message_text)!!
            val send = screen.findViewById<View>(R.id.send_btn)!!
            app.waitUntil("the composer is ready") { field.isEnabled }
            field.setText("It is on your desk")
            app.waitUntil("the send button is enabled") { send.isEnabled }
            send.performClick()

            // The conversation tells that the inbox is full; the server keeps nothing new.
            val full = home.getString(R.string.MessagingInboxIsFullMessage)
            app.waitShowing("the full-inbox message", { home.window.decorView }) { home.window.decorView.texts().contains(full) }
            assertEquals(listOf("Is the report ready?"), app.server.store.list(app.server.kazoo.col("sms_messages")).map { it.get("text").asString })
        }
    }
}
