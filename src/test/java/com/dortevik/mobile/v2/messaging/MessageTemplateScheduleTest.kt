/*
 * Drives the conversation composer against a stub server, end to end under Robolectric: a template
 * is picked, the text is scheduled, then sent at once from the thread's scheduled list and shown
 * in the conversation after a push. Robolectric only records started activities, so the test
 * builds the templates and scheduled screens from the captured intents and hands results back to
 * Home itself. The stub server's store is the shared state the test checks for the scheduled
 * message.
 */
package com.dortevik.mobile.v2.messaging

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist.ScheduledThreadMessagesActivity
import com.dortevik.mobile.v2.messagingtemplates.activity.MessagingTemplatesActivity
import com.dortevik.mobile.v2.settings.pushMessaging
import com.dortevik.stubs.server.jsonObj
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The composer's template and schedule actions in a conversation. */
@RunWith(RobolectricTestRunner::class)
class MessageTemplateScheduleTest {

    @Test
    fun aTemplateIsUsedAndTheMessageScheduled() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addDocument("sms_templates", jsonObj("template_name" to "Running late",
                "template_body" to jsonObj("string" to "Running ten minutes late")))
            // openConversation seeds the SMS box and an incoming text from this number, signs in,
            // and returns Home with the opened conversation's view.
            val (home, screen) = app.openConversation("+14155550111", "Where are you?")

            // The composer's template button opens the templates; the chosen one fills the text.
            val useTemplate = screen.findViewById<View>(R.id.use_template)!!
            app.waitUntil("the template button") { useTemplate.isShown }
            useTemplate.performClick()
            // The template button only records this intent; nothing runs until the activity is
            // built from it on the next line.
            val started = shadowOf(home).nextStartedActivityForResult
            val templates = Robolectric.buildActivity(MessagingTemplatesActivity::class.java, started.intent).setup().get()
            val list = { templates.findViewById<RecyclerView>(R.id.recycler) }
            app.waitUntil("the templates are listed") { list()?.texts()?.any { "Running late" in it } == true }
            // The rows are the list's current children; first throws if none shows the name, which
            // the wait above rules out.
            val row = list()!!.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }.first { r -> r.texts().any { "Running late" in it } }
            row.performClick()
            app.waitUntil("the template is chosen") { templates.isFinishing }
            // Robolectric does not carry a result from one activity to another, so the finished
            // templates screen's code and intent are delivered to Home here; without it the field
            // would stay empty.
            shadowOf(home).receiveResult(started.intent, shadowOf(templates).resultCode, shadowOf(templates).resultIntent)
            val field = screen.findViewById<EditText>(R.id.compose_message_text)!!
            app.waitShowing("the template fills the text", { screen }) { field.text.toString() == "Running ten minutes late" }

            // Scheduled for the first offered time.
            val schedule = screen.findViewById<View>(R.id.schedule_btn)!!
            app.waitUntil("the schedule button is enabled") { schedule.isEnabled }
            schedule.performClick()
            app.waitUntil("the schedule sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
            ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.offered_1_time)!!.performClick()
            // A lambda, so each call reads the store afresh and the waits below see documents
            // added later.
            val scheduled = { app.server.store.list(app.server.kazoo.col("scheduled_messages")) }
            app.waitUntil("the message is scheduled") { scheduled().isNotEmpty() }
            // single also checks that exactly one message was scheduled.
            assertEquals("Running ten minutes late", scheduled().single().get("text").asString)
            assertEquals("pending", scheduled().single().get("state").asString)
            // The conversation tells of the scheduled message.
            app.waitUntil("the scheduled banner") { screen.findViewById<View>(R.id.scheduled_notification_view)?.isShown == true }

            // Its link opens the thread's scheduled messages; "Send now" there: the text is sent and shows in the conversation.
            shadowOf(home).clearNextStartedActivities()
            // The templates intent was cleared just before, so app.started can only find the
            // activity this link starts.
            screen.findViewById<View>(R.id.scheduled_notification_view)!!.findViewById<View>(R.id.scheduled_link)!!.performClick()
            val pending = app.started(home, ScheduledThreadMessagesActivity::class.java)
            // Null once no shown row holds the text, which is what the wait after Send now relies
            // on.
            val sendable = { pending.findViewById<RecyclerView>(R.id.messages_list)!!.let { l -> (0 until l.childCount).map(l::getChildAt) }
                .firstOrNull { r -> r.texts().any { "Running ten minutes late" in it } } }
            app.waitUntil("the scheduled message is listed") { sendable() != null }
            // A long press starts the selection, whose menu selectionMenu finds under the
            // action-mode bar.
            sendable()!!.performLongClick()
            app.waitUntil("the selection's menu") { pending.selectionMenu()?.isShown == true }
            // Acts as a tap on Send now in the selection menu.
            pending.selectionMenu()!!.menu.performIdentifierAction(R.id.action_send_now, 0)
            app.waitUntil("the message leaves the scheduled list") { sendable() == null }
            pending.finish()
            // The server's push for the sent message, as Firebase hands it to the app.
            app.pushMessaging()
            val conversation = screen.findViewById<RecyclerView>(R.id.messages_list)!!
            // On timeout, waitShowing adds the conversation's texts to the failure message.
            app.waitShowing("the sent text in the conversation", { conversation }) { conversation.texts().any { "Running ten minutes late" in it } }
        }
    }
}
