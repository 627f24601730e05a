package com.dortevik.mobile.v2.settings

import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.settings.PushConsoleActivity
import com.dortevik.stubs.server.jsonObj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreSettingsTest {

    /** Each entry of More that the account shows, and the screen it opens. */
    private val screens = linkedMapOf(
        "profile_key" to R.id.profile,
        "calling_key" to R.id.calling_pref,
        "notifications_key" to R.id.notifications_pref,
        "blocklist_key" to R.id.blocklist_pref,
        "sounds_key" to R.id.sounds_pref,
        "application_key" to R.id.application_pref,
        "device_key" to R.id.device_pref,
        "vote_feature_key" to R.id.vote_on,
        "help_key" to R.id.help_pref,
        "legal_key" to R.id.legal_pref,
    )

    @Test
    fun eachSettingsScreenOpensFromMore() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val home = app.reachSettingsHome()
            val more = home.openMore()
            val opened = mutableListOf<String>()
            for ((key, destination) in screens) {
                val pref = more.findPreference<Preference>(key)!!
                if (!pref.isVisible) continue
                home.tapPreference(key)
                home.waitFor(destination, key)
                opened += key
                home.back()
                home.waitFor(R.id.more_screen)
            }
            // The voicemail entry opens the box's settings once the boxes are read from the server.
            home.tapPreference("voicemail_key")
            home.waitFor(R.id.voicemail_settings_pref)
            home.back()
            home.waitFor(R.id.more_screen)
            // The push log (a debug build's entry) opens its own screen.
            home.tapPreference("push_notifications_console")
            val ctx = RuntimeEnvironment.getApplication()
            val started = shadowOf(ctx).nextStartedActivity ?: shadowOf(home.activity).nextStartedActivity
            assertEquals(PushConsoleActivity::class.java.name, started.component?.className)
            assertTrue(opened.toString(), opened.containsAll(listOf("profile_key", "calling_key", "help_key", "legal_key")))
        }
    }

    @Test
    fun doNotDisturbIsSavedOnTheServer() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val (home, dnd) = app.moreWithDoNotDisturbOff()
            home.tapPreference("do_not_disturb_key")
            // The app keeps do-not-disturb on this phone's device on the server: a period whose
            // timeout is set (-1 is off).
            app.waitUntil("the server's device has do-not-disturb on") {
                app.server.store.list(app.server.kazoo.col("devices")).any { device ->
                    device.entrySet().any { (key, value) ->
                        key.endsWith("_dnd") && value.isJsonObject && value.asJsonObject.get("timeout")?.asLong?.let { it != -1L } == true
                    }
                }
            }
            app.waitUntil("the switch is on") { dnd.isChecked }
            // With do-not-disturb on, its period entry shows and opens the period choice.
            home.tapPreference("dnd_time_key")
            home.waitFor(R.id.select_time_period_pref)
        }
    }

    @Test
    fun doNotDisturbSwitchedOnThePhonesDeviceOnTheServerShows() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val (_, dnd) = app.moreWithDoNotDisturbOff()
            // Do-not-disturb is switched on this phone's device elsewhere (the web portal): the
            // server's event brings it, and nobody refreshes.
            val deviceId = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount!!.deviceId
            app.server.store.patch(app.server.kazoo.col("devices"), deviceId, jsonObj("do_not_disturb" to jsonObj("enabled" to true)))
            app.waitUntil("the switch is on") { dnd.isChecked }
        }
    }

    /** Signs in and opens More, whose do-not-disturb switch is off; gives Home and the switch. */
    private fun AppOnStubServer.moreWithDoNotDisturbOff(): Pair<HomeScreen, SwitchPreference> {
        val home = reachSettingsHome()
        val dnd = home.openMore().findPreference<SwitchPreference>("do_not_disturb_key")!!
        assertTrue(!dnd.isChecked)
        return home to dnd
    }
}
