/*
 * Drives the app under Robolectric against a stub server through the voicemail greeting screens,
 * then checks both the server's stored documents and what the screens show. Three private helpers
 * build on each other. openGreetingKind walks from More to the greeting kinds and taps one.
 * openCustomGreetingOptions waits for the custom kind's options on top of that. openSavedGreetings
 * seeds two uploaded greetings with audio and opens their list. Each test holds the app in use so
 * it is closed at the end, and polls with waitUntil because loading, saving and uploading finish
 * asynchronously.
 */
package com.dortevik.mobile.v2.media

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.settings.greetings.custom.CustomGreetingsPrefFragment
import com.dortevik.mobile.ui.settings.greetings.tts.TtsGreetingFragment
import com.dortevik.mobile.v2.settings.HomeScreen
import com.dortevik.mobile.v2.settings.reachSettingsHome
import com.dortevik.stubs.server.Blob
import com.dortevik.stubs.server.jsonObj
import com.dortevik.stubs.server.str
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The voicemail greetings from More: a saved greeting is chosen from the list, and a recorded one uploaded; each is set on the box. */
@RunWith(RobolectricTestRunner::class)
class GreetingsTest {

    @Test
    fun aSavedGreetingIsChosenFromTheListAndSetOnTheBox() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val kazoo = app.server.kazoo
            // rows is a function, not a list: each call lays the list out again, so it sees the
            // rows of whatever the adapter holds at that moment.
            val (home, greetings, rows) = app.openSavedGreetings()
            // The list shows the stub's greetings by name.
            app.waitUntil("the saved greetings are listed") { rows().mapNotNull(title).containsAll(listOf("Holiday greeting", "Office hours greeting")) }
            // Tapping the row's greeting_btn marks that greeting as chosen; menu_done then returns
            // to the greetings screen, and menu_save saves and returns to the voicemail settings.
            rows().first { title(it) == "Office hours greeting" }.findViewById<View>(R.id.greeting_btn)!!.performClick()
            shadowOf(home.activity).clickMenuItem(R.id.menu_done)
            home.waitFor(R.id.vm_greetings_pref)
            shadowOf(home.activity).clickMenuItem(R.id.menu_save)
            home.waitFor(R.id.voicemail_settings_pref)
            // Index 1 is the office hours greeting, because openSavedGreetings adds Holiday first
            // and Office hours second.
            val chosen = greetings[1].str("id")!!
            app.waitUntil("the box's greeting on the server is the chosen one") {
                // The chosen greeting is set when a box's media.unavailable holds that media
                // document's id.
                app.server.store.list(kazoo.col("vmboxes")).any { it.getAsJsonObject("media")?.get("unavailable")?.asString == chosen }
            }
            app.waitUntil("the settings show an uploaded greeting") {
                // The seeded greetings have media_source "upload", so the settings should label
                // the box's greeting as an uploaded one.
                home.fragment?.view?.findViewById<TextView>(R.id.greeting_type)?.text?.toString() == home.activity.getString(R.string.GreetingSourceUpload)
            }
        }
    }

    @Test
    fun aSavedGreetingIsDeletedFromTheList() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val kazoo = app.server.kazoo
            val (_, _, rows) = app.openSavedGreetings()
            var delete: View? = null
            app.waitUntil("the holiday greeting's delete button") {
                // The row is looked up inside the wait because it may not be bound yet; isShown is
                // true only once it is attached and visible.
                delete = rows().firstOrNull { title(it) == "Holiday greeting" }?.findViewById(R.id.delete_button)
                delete?.isShown == true
            }
            delete!!.performClick()
            var dialog: Dialog? = null
            app.waitUntil("the delete question") { dialog = ShadowDialog.getLatestDialog(); dialog?.isShowing == true }
            (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Both conditions are required: the server document is gone, and the list was
            // reloaded, since Office hours must still be listed while Holiday is not.
            app.waitUntil("the greeting is gone from the server and the list") {
                app.server.store.list(kazoo.col("media")).none { it.str("name") == "Holiday greeting" } &&
                    rows().mapNotNull(title).let { "Office hours greeting" in it && "Holiday greeting" !in it }
            }
        }
    }

    @Test
    fun aRecordedGreetingIsUploadedAndSetOnTheBox() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val kazoo = app.server.kazoo
            // The recorder needs the microphone permission, so it is granted before the options
            // screen is reached.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
            val (home, options) = app.openCustomGreetingOptions()
            options.findPreference<Preference>("greeting_custom_recording")!!.performClick()
            var dialog: DialogFragment? = null
            app.waitUntil("the recorder") {
                dialog = options.childFragmentManager.findFragmentByTag("GreetingRecordFragmentTag") as DialogFragment?
                dialog?.view != null
            }
            val recorder = dialog!!.requireView()
            // Record, then stop at once (the stand-in microphone gives silence as fast as it is read).
            recorder.findViewById<View>(R.id.record_image_view)!!.performClick()
            // Running the main looper's pending work between the two taps lets the recording
            // actually start before it is stopped.
            shadowOf(Looper.getMainLooper()).idle()
            recorder.findViewById<View>(R.id.record_image_view)!!.performClick()
            app.waitUntil("the recording is kept") { recorder.findViewById<View>(R.id.save_button)!!.isShown }
            // As a user does, save once the recording is complete: the recorder writes its file after it
            // stops; the file has stopped growing and its WAV header's sizes agree with its length.
            val dir = java.io.File(RuntimeEnvironment.getApplication().filesDir, "greetings")
            // Starting at -1 means the first poll can never count as complete; the file must read
            // the same size on two polls in a row.
            var lastLength = -1
            app.waitUntil("the recording is complete") {
                val wav = dir.listFiles()?.singleOrNull { it.name.endsWith("_recording.wav") }?.readBytes() ?: ByteArray(0)
                val header = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                // For a file with 1000 audio bytes, the size is 1044, the RIFF size at offset 4
                // must be 1036 (size - 8), and the data size at offset 40 must be 1000 (size -
                // 44); size > 44 demands some audio past the header.
                val complete = wav.size > 44 && wav.size == lastLength && header.getInt(4) == wav.size - 8 && header.getInt(40) == wav.size - 44
                lastLength = wav.size
                complete
            }
            recorder.findViewById<View>(R.id.save_button)!!.performClick()
            // The recorder dialog is no longer added once saving has dismissed it.
            app.waitUntil("the recorder is closed") { !dialog!!.isAdded }
            shadowOf(home.activity).clickMenuItem(R.id.menu_save)
            home.waitFor(R.id.voicemail_settings_pref)
            app.waitUntil("the recording is uploaded and set on the box") {
                val media = app.server.store.list(kazoo.col("media"))
                    .firstOrNull { (app.server.store.blob(kazoo.col("media"), it.str("id")!!)?.bytes?.size ?: 0) > 44 }
                media != null && app.server.store.list(kazoo.col("vmboxes")).any { it.getAsJsonObject("media")?.get("unavailable")?.asString == media.str("id") }
            }
        }
    }

    @Test
    fun theTextToSpeechGreetingsVoiceIsChosenFromItsRow() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val home = app.openGreetingKind(R.string.TextToSpeech)
            var edit: View? = null
            app.waitUntil("the text-to-speech greeting") {
                // find searches nested fragments too, so the text-to-speech fragment is found
                // inside the greetings screen's children.
                edit = home.fragment?.childFragmentManager?.find<TtsGreetingFragment>()?.view?.findViewById(R.id.edit_button)
                edit?.isShown == true
            }
            edit!!.performClick()
            home.waitFor(R.id.vm_greetings_tts_edit_pref)
            // The voice row says what it is; tapping its label opens the voices.
            val label = home.view<TextView>(R.id.voice_text)
            assertEquals("Voice", label.text.toString())
            label.performClick()
            home.waitFor(R.id.vm_greetings_tts_voice_pref)
        }
    }

    /** Two greetings the user uploaded earlier, with their audio, and the saved greetings' list open on them. */
    private fun AppOnStubServer.openSavedGreetings(): Triple<HomeScreen, List<JsonObject>, () -> List<View>> {
        // Each greeting is stored as an uploaded, non-prompt media document, and gets a silent WAV
        // blob under its id so it has audio to offer.
        val greetings = listOf("Holiday greeting", "Office hours greeting").map { name ->
            server.addDocument("media", jsonObj("name" to name, "media_source" to "upload", "is_prompt" to false)).also {
                server.store.putBlob(server.kazoo.col("media"), it.str("id")!!, Blob("audio/wav", silentWav()))
            }
        }
        val (home, options) = openCustomGreetingOptions()
        options.findPreference<Preference>("greeting_custom_existing_file")!!.performClick()
        home.waitFor(R.id.vm_greetings_custom_list_pref)
        val list = home.view<RecyclerView>(R.id.recycler)
        // The lambda measures and lays the RecyclerView out at 1000 by 3000 before reading it, so
        // that rows exist as children for the adapter's current items.
        return Triple(home, greetings) {
            list.measure(0, 0); list.layout(0, 0, 1000, 3000)
            (0 until list.childCount).map { list.getChildAt(it) }
        }
    }

    /**
     * Returns null for a view with no greeting_title, which mapNotNull then drops.
     */
    private val title = { row: View -> row.findViewById<TextView>(R.id.greeting_title)?.text?.toString() }

    /** More -> Voicemail -> Greeting -> the greeting kind titled [kind]. */
    private fun AppOnStubServer.openGreetingKind(kind: Int): HomeScreen {
        val home = reachSettingsHome()
        home.openMore()
        home.tapPreference("voicemail_key")
        home.waitFor(R.id.voicemail_settings_pref)
        // Waiting for the Default label ensures the box has been read from the server before the
        // greeting button is used.
        waitUntil("the box's greeting is read") {
            home.fragment?.view?.findViewById<TextView>(R.id.greeting_type)?.text?.toString() == home.activity.getString(R.string.Default)
        }
        home.view<View>(R.id.greeting_btn).performClick()
        home.waitFor(R.id.vm_greetings_pref)
        val categories = home.view<RecyclerView>(R.id.recycler)
        val title = home.activity.getString(kind)
        var row: View? = null
        waitUntil("the greeting kinds") {
            categories.measure(0, 0); categories.layout(0, 0, 1000, 3000)
            // The kind's row is matched by its title text against the string resource kind.
            row = (0 until categories.childCount).map { categories.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == title }
            row != null
        }
        row!!.performClick()
        return home
    }

    /** More -> Voicemail -> Greeting -> the custom kind: its options (record, choose a saved one, upload). */
    private fun AppOnStubServer.openCustomGreetingOptions(): Pair<HomeScreen, PreferenceFragmentCompat> {
        val home = openGreetingKind(R.string.CustomRecording)
        var options: PreferenceFragmentCompat? = null
        waitUntil("the custom greeting options") {
            options = home.fragment?.childFragmentManager?.find<CustomGreetingsPrefFragment>()
            // Waits until the options fragment is resumed, so its preferences can be found and
            // clicked.
            options?.isResumed == true
        }
        return home to options!!
    }
}
