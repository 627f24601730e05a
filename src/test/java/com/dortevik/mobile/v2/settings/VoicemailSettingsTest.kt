/*
 * Drives the voicemail settings from More, through the greeting kinds and the text-to-speech
 * editor, then back with Done and Save. Success is read from the stub server's store: a media
 * document must hold the spoken text, and a voicemail box must refer to that media's id. Finally
 * the settings screen must name the text-to-speech greeting.
 */
package com.dortevik.mobile.v2.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The voicemail settings from More: a text-to-speech greeting is made and set on the box on the server. */
@RunWith(RobolectricTestRunner::class)
class VoicemailSettingsTest {

    @Test
    fun aSpokenGreetingIsSetOnTheVoicemailBox() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val kazoo = app.server.kazoo
            val home = app.reachSettingsHome()
            home.openMore()
            home.tapPreference("voicemail_key")
            home.waitFor(R.id.voicemail_settings_pref)
            // The box's greeting is read from the server first: none is set, so the default.
            app.waitUntil("the box's greeting is read") {
                // Safe calls, because the fragment's view may not exist yet while the box is
                // loading.
                home.fragment?.view?.findViewById<TextView>(R.id.greeting_type)?.text?.toString() == home.activity.getString(R.string.Default)
            }
            home.view<View>(R.id.greeting_btn).performClick()
            home.waitFor(R.id.vm_greetings_pref)
            val categories = home.view<RecyclerView>(R.id.recycler)
            val tts = home.activity.getString(R.string.TextToSpeech)
            var row: View? = null
            app.waitUntil("the greeting kinds") {
                // Measuring and laying out the list on each poll turns the adapter's rows into
                // child views that getChildAt can search.
                categories.measure(0, 0); categories.layout(0, 0, 1000, 3000)
                row = (0 until categories.childCount).map { categories.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == tts }
                row != null
            }
            // The row is set only when the wait succeeds, so it is not null here.
            row!!.performClick()
            app.waitUntil("the spoken greeting editor") { home.fragment?.view?.findViewById<View>(R.id.edit_button) != null }
            home.view<View>(R.id.edit_button).performClick()
            home.waitFor(R.id.vm_greetings_tts_edit_pref)
            home.view<EditText>(R.id.tts_edit_text).setText("Please leave a message after the tone")
            // Done returns to the greeting kinds; Save then stores the greeting and returns to the
            // voicemail settings.
            shadowOf(home.activity).clickMenuItem(R.id.menu_done)
            home.waitFor(R.id.vm_greetings_pref)
            shadowOf(home.activity).clickMenuItem(R.id.menu_save)
            home.waitFor(R.id.voicemail_settings_pref)
            app.waitUntil("the box's greeting on the server is the spoken text") {
                // Both matches search each document's whole JSON text, so the box may refer to the
                // media id in any field.
                val media = app.server.store.list(kazoo.col("media")).firstOrNull { it.toString().contains("Please leave a message after the tone") }
                media != null && app.server.store.list(kazoo.col("vmboxes")).any { it.toString().contains(media.get("id").asString) }
            }
            app.waitUntil("the settings show a spoken greeting") {
                home.fragment?.view?.findViewById<TextView>(R.id.greeting_type)?.text?.toString() == home.activity.getString(R.string.TextToSpeech)
            }
        }
    }
}
