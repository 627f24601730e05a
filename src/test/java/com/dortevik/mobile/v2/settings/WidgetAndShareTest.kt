/*
 * Robolectric tests that run the app against a stub server with a signed-in account and check
 * where two outside entry points lead: each button of the home-screen widget, and a file shared
 * from another app. Both tests follow intents rather than screens. A click or a started activity
 * only records an intent, nextStarted takes it off the queue, and the test then builds the target
 * activity from that intent itself. Earlier recorded intents are drained first and the waits only
 * peek, so the intent read next is the one the step under test produced.
 */
package com.dortevik.mobile.v2.settings

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.view.View
import com.dortevik.mobile.R
import com.dortevik.mobile.appwidget.AppWidgetBroadcastReceiver
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.faxes.v2.sending.SendFaxActivity
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.home.share.ShareToFaxActivity
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import com.dortevik.mobile.ui.login.verification.homeAfterPermissionPages
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WidgetAndShareTest {

    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * Takes the next recorded start from the application's queue, or else from the given
     * activity's queue, and returns null when both are empty. Each call removes what it returns.
     */
    private fun nextStarted(from: android.app.Activity? = null): Intent? =
        shadowOf(ctx).nextStartedActivity ?: from?.let { shadowOf(it).nextStartedActivity }

    @Test
    fun eachWidgetButtonOpensHomeOnItsTab() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.reachSettingsHome()
            // Empties the queue of starts left over from signing in, so the first intent read
            // after a click belongs to that click.
            while (nextStarted() != null) Unit
            // The user places the widget: the system asks the app's provider to draw it.
            val widgets = shadowOf(AppWidgetManager.getInstance(ctx))
            // Gives the id of a widget with the four-button layout, bound to the app's provider;
            // the id is used to fetch the widget's current view on each pass.
            val id = widgets.createWidget(AppWidgetBroadcastReceiver::class.java, R.layout.widget_mini_four_buttons)
            // Maps each widget button to the bottom-navigation item that Home must select.
            // linkedMapOf keeps this order, so the call-logs button, for example, is checked
            // second and expects the home tab.
            val buttons = linkedMapOf(R.id.widget_btn_keypad to R.id.keypad, R.id.widget_btn_call_logs to R.id.home,
                R.id.widget_btn_messages to R.id.messages)
            for ((button, tab) in buttons) {
                // The provider draws the widget once the app has started in the background.
                app.waitUntil("the widget's buttons are set") { widgets.getViewFor(id).findViewById<View>(button)?.hasOnClickListeners() == true }
                widgets.getViewFor(id).findViewById<View>(button)!!.performClick()
                val intent = nextStarted() ?: throw AssertionError("the widget button started nothing")
                assertEquals(HomeActivity::class.java.name, intent.component?.className)
                // Builds Home from the recorded intent, as the system would start it.
                val home = HomeScreen(app, Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get())
                app.waitUntil("the ${ctx.resources.getResourceEntryName(tab)} tab") {
                    home.activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId == tab
                }
                // Closing this Home means the next pass checks a fresh activity.
                home.activity.finish()
            }
            // The voicemail button: Home shows the voicemail boxes' screen over its Home tab.
            widgets.getViewFor(id).findViewById<View>(R.id.widget_btn_voicemails)!!.performClick()
            val intent = nextStarted() ?: throw AssertionError("the voicemail button started nothing")
            val home = HomeScreen(app, Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get())
            home.waitFor(R.id.voicemail)
            // The voicemail screen opens while the bottom navigation stays on its home tab.
            assertEquals(R.id.home, home.activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId)
        }
    }

    @Test
    fun aSharedFileReachesTheFaxSender() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val signedIn = app.reachSettingsHome().activity
            signedIn.finish()
            // Drains the starts left by signing in and by finishing that screen, so the first
            // start read later comes from the share.
            while (nextStarted() != null) Unit
            // Another app shares a PDF with the app's "fax" share target.
            val file = File(ctx.cacheDir, "shared.pdf").apply { writeText("%PDF-1.4\n%%EOF") }
            val uri: Uri = Uri.fromFile(file)
            val share = Intent(Intent.ACTION_SEND).setClass(ctx, ShareToFaxActivity::class.java)
                .setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri)
            val target = Robolectric.buildActivity(ShareToFaxActivity::class.java, share).setup().get()
            val login = app.startedActivity(target, LoginActivity::class.java)
            // Signed in already, the login screen passes the files on to Home (after the
            // permission pages of what the phone still denies).
            app.waitUntil("the next screen is started") { shadowOf(login).peekNextStartedActivity() != null || shadowOf(ctx).peekNextStartedActivity() != null }
            val home = app.homeAfterPermissionPages(login)
            app.waitUntil("the fax sender is started") { shadowOf(home).peekNextStartedActivity() != null || shadowOf(ctx).peekNextStartedActivity() != null }
            val sender = nextStarted(home)!!
            assertEquals(SendFaxActivity::class.java.name, sender.component?.className)
            // getSerializableExtra without a class argument is deprecated on newer Android.
            @Suppress("DEPRECATION")
            assertEquals(listOf(uri), (sender.getSerializableExtra("content_uri") as List<*>))
        }
    }
}
