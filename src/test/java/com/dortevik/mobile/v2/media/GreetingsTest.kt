package com.dortevik.mobile.v2.media

import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.settings.greetings.custom.CustomGreetingsPrefFragment
import com.dortevik.mobile.v2.settings.reachSettingsHome
import com.dortevik.stubs.server.Blob
import com.dortevik.stubs.server.jsonObj
import com.dortevik.stubs.server.str
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The voicemail greetings from More: the account's saved greetings are listed and one is set on the box. */
@RunWith(RobolectricTestRunner::class)
class GreetingsTest {

    @Test
    fun aSavedGreetingIsChosenFromTheListAndSetOnTheBox() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val kazoo = app.server.kazoo
            app.server.store.list(kazoo.col("vmboxes")).forEach { box ->
                app.server.store.patch(kazoo.col("vmboxes"), box.get("id").asString, jsonObj("media" to JsonObject()))
            }
            // Two greetings the user uploaded earlier, with their audio.
            val greetings = listOf("Holiday greeting", "Office hours greeting").map { name ->
                app.server.addDocument("media", jsonObj("name" to name, "media_source" to "upload", "is_prompt" to false)).also {
                    app.server.store.putBlob(kazoo.col("media"), it.str("id")!!, Blob("audio/wav", silentWav()))
                }
            }
            val home = app.reachSettingsHome()
            home.openMore()
            home.tapPreference("voicemail_key")
            home.waitFor(R.id.voicemail_settings_pref)
            app.waitUntil("the box's greeting is read") {
                home.fragment?.view?.findViewById<TextView>(R.id.greeting_type)?.text?.toString() == home.activity.getString(R.string.Default)
            }
            home.view<View>(R.id.greeting_btn).performClick()
            home.waitFor(R.id.vm_greetings_pref)
            // The custom kind, then "Choose a saved greeting".
            val categories = home.view<RecyclerView>(R.id.recycler)
            val custom = home.activity.getString(R.string.CustomRecording)
            var row: View? = null
            app.waitUntil("the greeting kinds") {
                categories.measure(0, 0); categories.layout(0, 0, 1000, 3000)
                row = (0 until categories.childCount).map { categories.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == custom }
                row != null
            }
            row!!.performClick()
            var options: PreferenceFragmentCompat? = null
            app.waitUntil("the custom greeting options") {
                options = home.fragment?.childFragmentManager?.find<CustomGreetingsPrefFragment>()
                options?.isResumed == true
            }
            options!!.findPreference<Preference>("greeting_custom_existing_file")!!.performClick()
            home.waitFor(R.id.vm_greetings_custom_list_pref)
            // The list shows the stub's greetings by name.
            val list = home.view<RecyclerView>(R.id.recycler)
            val titles = {
                list.measure(0, 0); list.layout(0, 0, 1000, 3000)
                (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.greeting_title)?.text?.toString() }
            }
            app.waitUntil("the saved greetings are listed") { titles().containsAll(listOf("Holiday greeting", "Office hours greeting")) }
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.greeting_title)?.text?.toString() == "Office hours greeting" }
                .findViewById<View>(R.id.greeting_btn).performClick()
            shadowOf(home.activity).clickMenuItem(R.id.menu_done)
            home.waitFor(R.id.vm_greetings_pref)
            shadowOf(home.activity).clickMenuItem(R.id.menu_save)
            home.waitFor(R.id.voicemail_settings_pref)
            val chosen = greetings[1].str("id")!!
            app.waitUntil("the box's greeting on the server is the chosen one") {
                app.server.store.list(kazoo.col("vmboxes")).any { it.getAsJsonObject("media")?.get("unavailable")?.asString == chosen }
            }
            app.waitUntil("the settings show an uploaded greeting") {
                home.fragment?.view?.findViewById<TextView>(R.id.greeting_type)?.text?.toString() == home.activity.getString(R.string.GreetingSourceUpload)
            }
        }
    }
}
