package com.dortevik.mobile.v2.media

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.settings.greetings.VmGreetingsViewModel.GreetingCategory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GreetingsTest {

    @Test
    fun aTypedGreetingIsKeptForTheBox() {
        ShadowLog.stream = System.out
        AppOnStubServer(strongPasswordAccount).use { app ->
            startPicasso()
            val home = app.reachHome()
            val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            val shown = { host.childFragmentManager.primaryNavigationFragment?.takeIf { it.isResumed } }
            fun <T : View> view(id: Int): T = shown()!!.requireView().findViewById(id)!!
            app.waitUntil("the home screen") { shown() != null }
            // The user's box settings, as More's voicemail entry opens them for a single box.
            // (More's own list does not show in this build: AvatarNotificationPreference finds no
            // image view.)
            val boxId = app.server.store.list(app.server.kazoo.col("vmboxes")).first().get("id").asString
            host.navController.navigate(R.id.voicemail_settings_pref, android.os.Bundle().apply {
                putString("box_id", boxId); putString("box_name", "Personal") })
            app.waitUntil("the voicemail box settings") { host.navController.currentDestination?.id == R.id.voicemail_settings_pref && shown() != null }
            view<View>(R.id.greeting_btn).performClick()
            app.waitUntil("the greetings screen") { host.navController.currentDestination?.id == R.id.vm_greetings_pref && shown() != null }
            val categories = view<RecyclerView>(R.id.recycler)
            categories.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            categories.layout(0, 0, 1080, 1920)
            categories.getChildAt(GreetingCategory.TEXT_TO_SPEECH.ordinal).performClick()
            val greetings = shown()!!
            val tts = { greetings.childFragmentManager.findFragmentById(R.id.greeting_content)?.view?.findViewById<View>(R.id.edit_button) }
            app.waitUntil("the typed-greeting editor") { tts() != null }
            tts()!!.performClick()
            app.waitUntil("the text screen") { host.navController.currentDestination?.id == R.id.vm_greetings_tts_edit_pref && shown() != null }
            view<EditText>(R.id.tts_edit_text).setText("You have reached Test User. Please leave a message.")
            shadowOf(home).clickMenuItem(R.id.menu_done)
            app.waitUntil("back on the greetings screen") { host.navController.currentDestination?.id == R.id.vm_greetings_pref && shown() != null }
            shadowOf(home).clickMenuItem(R.id.menu_save)
            val box = { app.server.store.list(app.server.kazoo.col("vmboxes")).first() }
            app.waitUntil("the box has the greeting") { box().getAsJsonObject("media")?.get("unavailable") != null }
            val media = app.server.store.get(app.server.kazoo.col("media"), box().getAsJsonObject("media").get("unavailable").asString)!!
            assertEquals("You have reached Test User. Please leave a message.", media.getAsJsonObject("tts")?.get("text")?.asString)
        }
    }
}
