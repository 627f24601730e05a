package com.dortevik.mobile.v2.media

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.settings.greetings.VmGreetingsViewModel.GreetingCategory
import com.google.android.material.bottomnavigation.BottomNavigationView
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
            val home = app.reachHome()
            val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            val shown = { host.childFragmentManager.primaryNavigationFragment?.takeIf { it.isResumed } }
            fun <T : View> view(id: Int): T = shown()!!.requireView().findViewById(id)!!
            app.waitUntil("the home screen") { shown() != null }
            home.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more
            app.waitUntil("the More screen") { host.navController.currentDestination?.id == R.id.more_screen && shown() != null }
            val more = shown() as PreferenceFragmentCompat
            app.waitUntil("the voicemail setting") { more.findPreference<Preference>("voicemail_key")?.isVisible == true }
            more.findPreference<Preference>("voicemail_key")!!.performClick()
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
