package com.dortevik.mobile.v2.settings

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.BuildConfig
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.v2.contacts.texts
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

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
            // Blocked numbers shows once the account's features are read from the server.
            app.waitUntil("the blocked numbers entry shows") { more.findPreference<Preference>("blocklist_key")!!.isVisible }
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
            assertTrue(opened.toString(), opened.containsAll(listOf("profile_key", "calling_key", "blocklist_key", "sounds_key", "help_key", "legal_key")))
        }
    }

    @Test
    fun aRingtoneChosenInSoundsIsKept() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val home = app.reachSettingsHome()
            home.openMore()
            home.tapPreference("sounds_key")
            home.waitFor(R.id.sounds_pref)
            home.tapPreference("pref_sounds_ringtone")
            home.waitFor(R.id.select_sound_pref)
            // The host has no media decoder: the player is given Robolectric's default length for the sound it plays.
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
            // The app's own ringtones are listed; the user picks one.
            val list = home.view<RecyclerView>(R.id.recycler)
            val row = {
                list.measure(0, 0); list.layout(0, 0, 1000, 3000)
                (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> r.texts().contains("Ringtone 2") }
            }
            app.waitUntil("the app's ringtones are listed") { row() != null }
            row()!!.performClick()
            home.back()
            val sounds = home.waitFor(R.id.sounds_pref) as PreferenceFragmentCompat
            app.waitUntil("the ringtone entry names the choice") { sounds.findPreference<Preference>("pref_sounds_ringtone")!!.summary == "Ringtone 2" }
        }
    }

    @Test
    fun theVersionRowShowsTheAppsVersion() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val more = app.reachSettingsHome().openMore()
            val version = more.findPreference<Preference>("version")!!
            val expected = more.getString(R.string.preferences_ooma_app_label) + " " + BuildConfig.VERSION_NAME
            app.waitUntil("the version row reads $expected") { version.title == expected }
        }
    }

    @Test
    fun sendLogsInHelpTellsTheUploadsOutcome() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val home = app.reachSettingsHome()
            home.openMore()
            home.tapPreference("help_key")
            home.waitFor(R.id.help_pref)
            home.tapPreference("pref_send_csl")
            assertEquals(home.activity.getString(R.string.SendingCsl), ShadowToast.getTextOfLatestToast())
            // The logging library copies its records into the app's cache folder and reports the upload.
            val uploaded = home.activity.getString(R.string.CslUploadSuccess)
            app.waitUntil("the upload's outcome shows") { ShadowToast.getTextOfLatestToast() == uploaded }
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
