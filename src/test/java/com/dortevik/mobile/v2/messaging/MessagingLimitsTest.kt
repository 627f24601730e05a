package com.dortevik.mobile.v2.messaging

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.media.find
import com.dortevik.stubs.server.StubServer
import com.dortevik.stubs.server.jsonObj
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** The account's SMS use as the server's messaging/sms_limits reads it to the user. */
private fun StubServer.smsLimits(): JsonObject {
    val http = URL(kazooUrl + "messaging/sms_limits").openConnection() as HttpURLConnection
    http.setRequestProperty("X-Auth-Token", tokens.issue("kazoo", account.userId))
    return JsonParser.parseString(http.inputStream.bufferedReader().readText()).asJsonObject.getAsJsonObject("data")
}

/** Seeds the account's SMS plan: [monthly] texts a month, [storage] messages kept. */
internal fun StubServer.seedPlan(monthly: Int, storage: Int) = addDocument("sms_limits", jsonObj("id" to "limits",
    "monthly" to jsonObj("account_sms_monthly_limit" to monthly), "storage" to jsonObj("account_sms_storage_limit" to storage)))

/** A bulk message from the user's number already sent this month to [count] numbers (so [count] texts used). */
internal fun StubServer.seedBulkTexts(count: Int) {
    val local = account.phoneNumber.filter(Char::isDigit)
    val campaign = addDocument("bulk_campaigns", jsonObj("account_id" to account.accountId,
        "owner_id" to account.userId, "localNumber" to listOf(local), "text" to "Our office moved",
        "status" to "completed", "deleted" to false))
    (1..count).map { "141555501${40 + it}" }.forEach { to ->
        addDocument("bulk_jobs", jsonObj("account_id" to account.accountId, "owner_id" to account.userId,
            "campaign_id" to campaign.get("id").asString, "localNumber" to local, "remoteNumber" to listOf(to),
            "text" to "Our office moved", "state" to "completed", "attempts" to 1))
    }
}

/** Types [text] in the conversation [screen] and sends it. */
private fun AppOnStubServer.sendText(screen: View, text: String) {
    val field = screen.findViewById<EditText>(R.id.compose_message_text)!!
    val send = screen.findViewById<View>(R.id.send_btn)!!
    waitUntil("the composer is ready") { field.isEnabled }
    field.setText(text)
    waitUntil("the send button is enabled") { send.isEnabled }
    send.performClick()
}

/** The texts that the server keeps. */
private fun StubServer.keptTexts() = store.list(kazoo.col("sms_messages")).map { it.get("text").asString }

/** Sending in a conversation on the account's SMS plan (monthly and storage limits). */
@RunWith(RobolectricTestRunner::class)
class MessagingLimitsTest {

    @Test
    fun aTextPastTheMonthlyLimitIsSentOnceTheUserConfirms() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // The plan: 5 texts a month, 40 kept; four texts of a bulk message already sent this month.
            app.server.seedPlan(5, 40)
            app.server.seedBulkTexts(4)
            val (home, screen) = app.openConversation("+14155550111", "Are you open today?")

            // The month's fifth text is sent.
            app.sendText(screen, "Fifth text of the month")
            app.waitUntil("the fifth text is kept on the server") { "Fifth text of the month" in app.server.keptTexts() }
            // The month is used up: the conversation warns of it at once.
            val warning = screen.findViewById<View>(R.id.message_usage_warning)!!
            app.waitShowing("the monthly limit warning", { screen }) { warning.isShown && home.getString(R.string.MonthlyLimitIsFullWarning) in warning.texts() }

            // The sixth is past the limit: the screen says so, its bubble shows it was not sent, the server keeps nothing.
            app.sendText(screen, "Sixth text past the limit")
            val told = { home.window.decorView.findViewById<TextView>(R.id.custom_toast_message)?.takeIf { it.isShown }?.text?.toString() }
            app.waitShowing("the monthly limit message", { home.window.decorView }) { told() == home.getString(R.string.MonthlyLimitIsFullWarning) }
            val conversation = screen.findViewById<RecyclerView>(R.id.messages_list)!!
            val sixth = { (0 until conversation.childCount).map(conversation::getChildAt).firstOrNull { r -> r.texts().any { "Sixth text past the limit" in it } } }
            app.waitShowing("the sixth text's bubble shows it was not sent", { conversation }) {
                sixth()?.texts()?.contains(home.getString(R.string.ThreadMessageRetryMsgLabel)) == true
            }
            assertFalse("Sixth text past the limit" in app.server.keptTexts())

            // Tapped, the text asks to be sent over the limit; confirmed, it is sent and counted.
            sixth()!!.findViewById<View>(R.id.message_bubble)!!.performClick()
            val question = { home.supportFragmentManager.find<MaterialDialogFragment>()?.dialog as AlertDialog? }
            app.waitUntil("the over-limit question") { question()?.isShowing == true }
            question()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            app.waitUntil("the sixth text is kept on the server") { "Sixth text past the limit" in app.server.keptTexts() }
            assertEquals(6, app.server.smsLimits().getAsJsonObject("monthly").get("used").asInt)
        }
    }

    @Test
    fun aTextWithTheStorageFullBringsTheStorageMessage() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // The plan keeps one message: the conversation's, so its storage is full.
            app.server.seedPlan(5, 1)
            val (home, screen) = app.openConversation("+14155550111", "Is the report ready?")
            app.sendText(screen, "It is on your desk")

            // The conversation tells that the inbox is full; the server keeps nothing new.
            val full = home.getString(R.string.MessagingInboxIsFullMessage)
            app.waitShowing("the full-inbox message", { home.window.decorView }) { home.window.decorView.texts().contains(full) }
            assertEquals(listOf("Is the report ready?"), app.server.keptTexts())
        }
    }
}
