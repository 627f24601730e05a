package com.dortevik.mobile.v2.messaging

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.app.Activity
import android.content.Intent
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.v2.messagingtemplates.activity.MessagingTemplatesActivity
import org.robolectric.shadows.ShadowLog

/** The texts a view shows, itself and all below it. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The fragment now shown in Home's navigation host. */
fun HomeActivity.shownFragment(): Fragment? =
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

/** The user's SMS box on the server: the account's number, the signed-in user as its member. */
fun AppOnStubServer.seedSmsBox() {
    server.addDocument("sms_boxes", jsonObj("name" to "Main line", "numbers" to listOf(server.account.phoneNumber),
        "users" to listOf(server.account.userId), "shared" to false))
}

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
    waitUntil("the thread is listed") { list.texts().any { text in it } }
    (0 until list.childCount).map { list.getChildAt(it) }.first { r -> r.texts().any { text in it } }.performClick()
    waitUntil("the conversation") { home.shownFragment()?.javaClass?.simpleName == "ThreadMessagesFragment" &&
        home.shownFragment()?.view?.findViewById<View>(R.id.send_btn) != null }
    return home to home.shownFragment()!!.requireView()
}

@RunWith(RobolectricTestRunner::class)
class MessagesTabTest {

    @Test
    fun theMessagesTabListsTheThreadsAndAConversationSendsAText() {
        ShadowLog.stream = System.out
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.seedSmsBox()
            app.server.addSms("+14155550111", "Lunch at noon?")
            app.server.addSms("+12125550122", "The parcel has arrived")
            val home = app.reachHome()

            val list = app.openMessagesTab(home)
            app.waitUntil("the server's threads are listed") {
                list.texts().any { "Lunch at noon?" in it } && list.texts().any { "The parcel has arrived" in it }
            }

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
            val kept = app.server.store.list(app.server.kazoo.col("sms_messages")).filter { it.get("text")?.asString == "See you there" }
            assertEquals(1, kept.size)
            assertEquals(listOf("14155550111"), kept[0].getAsJsonArray("remoteNumber").map { it.asString })
            assertTrue(kept[0].get("direction").asString == "outbound")
        }
    }

    @Test
    fun aPictureIsSentAndShown() {
        ShadowLog.stream = System.out
        AppOnStubServer(strongPasswordAccount).use { app ->
            val ctx = RuntimeEnvironment.getApplication()
            Robolectric.setupContentProvider(PickedPhotos::class.java, PickedPhotos.AUTHORITY)
            val (home, screen) = app.openConversation("+14155550111", "Send me the plan")
            shadowOf(ctx).grantPermissions(*PermissionsChecker.getReadMediaPermissions())

            // Attach: the gallery of the attach sheet; the picker returns a picture.
            screen.findViewById<View>(R.id.add_attachment)!!.performClick()
            app.waitUntil("the attach sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
            ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.add_from_gallery)!!.performClick()
            app.waitUntil("the picker is started") { shadowOf(home).peekNextStartedActivityForResult() != null }
            val pick = shadowOf(home).nextStartedActivityForResult
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(PickedPhotos.uri("plan.png")))

            val send = screen.findViewById<View>(R.id.send_btn)!!
            app.waitUntil("the picture is uploaded", 30_000) { send.isEnabled }
            send.performClick()
            val messages = { app.server.store.list(app.server.kazoo.col("sms_messages")).filter { it.get("direction").asString == "outbound" } }
            app.waitUntil("the picture is sent") { messages().isNotEmpty() }
            val media = messages().single().getAsJsonArray("media")
            assertEquals(1, media.size())
            assertEquals("image/png", media[0].asJsonObject.get("mime_type").asString)
            // The conversation shows the picture.
            app.waitUntil("the picture is shown", 30_000) { screen.findViewById<View>(R.id.message_media)?.isShown == true }
        }
    }

    @Test
    fun aTemplateIsUsedAndTheMessageScheduled() {
        ShadowLog.stream = System.out
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addDocument("sms_templates", jsonObj("template_name" to "Running late",
                "template_body" to jsonObj("string" to "Running ten minutes late")))
            val (home, screen) = app.openConversation("+14155550111", "Where are you?")

            // The composer's template button opens the templates; the chosen one fills the text.
            val useTemplate = screen.findViewById<View>(R.id.use_template)!!
            app.waitUntil("the template button") { useTemplate.isShown }
            useTemplate.performClick()
            val started = shadowOf(home).nextStartedActivityForResult
            val templates = Robolectric.buildActivity(MessagingTemplatesActivity::class.java, started.intent).setup().get()
            val list = { templates.findViewById<RecyclerView>(R.id.recycler) }
            app.waitUntil("the templates are listed") { list()?.texts()?.any { "Running late" in it } == true }
            val row = list()!!.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }.first { r -> r.texts().any { "Running late" in it } }
            row.performClick()
            app.waitUntil("the template is chosen") { templates.isFinishing }
            shadowOf(home).receiveResult(started.intent, shadowOf(templates).resultCode, shadowOf(templates).resultIntent)
            val field = screen.findViewById<EditText>(R.id.compose_message_text)!!
            app.waitUntil("the template fills the text") { field.text.toString() == "Running ten minutes late" }

            // Scheduled for the first offered time.
            val schedule = screen.findViewById<View>(R.id.schedule_btn)!!
            app.waitUntil("the schedule button is enabled") { schedule.isEnabled }
            schedule.performClick()
            app.waitUntil("the schedule sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
            ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.offered_1_time)!!.performClick()
            val scheduled = { app.server.store.list(app.server.kazoo.col("scheduled_messages")) }
            app.waitUntil("the message is scheduled") { scheduled().isNotEmpty() }
            assertEquals("Running ten minutes late", scheduled().single().get("text").asString)
            assertEquals("pending", scheduled().single().get("state").asString)
            // The conversation tells of the scheduled message.
            app.waitUntil("the scheduled banner") { screen.findViewById<View>(R.id.scheduled_notification_view)?.isShown == true }
        }
    }
}
