/*
 * Exercises the recordings part of the media screen against a stub server: listing and playing a
 * recording, showing a transcription, and filtering by a date range picked across a device turn.
 * Recordings are seeded through call, which adds an incoming call log started now in UTC and
 * returns its id for the recording to reference. tapFirstRecording opens the media screen at its
 * Recordings button, waits until at least the given number of rows exist, lays the list out and
 * taps the first row. The checks rely on shared helpers to find nested fragments, lay views out,
 * collect texts and wait for playback.
 */
package com.dortevik.mobile.v2.media

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.recording.player.transcriptions.view.RecordingsTranscriptionsFragment
import com.dortevik.mobile.ui.recording.player.view.RecordingPlayerFragment
import com.dortevik.mobile.ui.recording.recordinglist.RecordingsFragment
import com.dortevik.stubs.server.jsonArr
import com.dortevik.stubs.server.jsonObj
import com.dortevik.stubs.server.str
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordingsTest {

    @Test
    fun recordingsAreListedAndOnePlays() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // Two recorded calls.
            for ((number, name) in listOf("2125550111" to "Carol King", "2125550112" to "Dan Brown"))
                // silentWav(12) gives 12 seconds of audio: 8000 × 2 × 12 = 192000 data bytes after
                // the 44-byte header.
                app.server.addRecording(app.call(number, name, 30), silentWav(12))
            // The wait uses >= 2, so tapping only happens after both seeded recordings are listed.
            val fm = app.tapFirstRecording(of = 2)
            app.waitUntil("the player is shown") { fm.find<RecordingPlayerFragment>()?.view != null }
            val player = fm.find<RecordingPlayerFragment>()!!.requireView()
            // Call is offered; Message, which the player has no action for, is not.
            assertTrue(player.findViewById<View>(R.id.call_option)!!.isShown)
            assertFalse(player.findViewById<View>(R.id.message_option)!!.isShown)
            player.findViewById<View>(R.id.play_button)!!.performClick()
            app.waitUntilPlaying(player)
            // Playing must not have raised the player's error and reload block.
            assertFalse(player.findViewById<View>(R.id.error_reload_block)!!.isShown)
        }
    }

    @Test
    fun aTranscribedRecordingOpensOnItsTranscription() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // A recorded call with the transcription service's result on its record.
            app.server.kazoo.addRecording(app.call("2125550113", "Eve Stone", 12), silentWav(12), jsonObj("language" to "en", "duration" to 12.0,
                "text" to "Please call me back about the invoice.", "summary" to "The caller asks for a call back.",
                "segments" to jsonArr(listOf(jsonArr(listOf(jsonObj("start" to 0.0, "end" to 4.5), "Speaker 1",
                    "Please call me back about the invoice."))))))
            val fm = app.tapFirstRecording(of = 1)
            app.waitUntil("the player shows the transcription and its summary", 10_000) {
                // The fragment is laid out first, so texts can read its TextViews; without a view
                // the list is empty and the check fails.
                val shown = fm.find<RecordingsTranscriptionsFragment>()?.view?.let { v -> v.layOutOnScreen(); texts(v) } ?: emptyList()
                fm.find<RecordingPlayerFragment>()?.view != null &&
                    "Please call me back about the invoice." in shown && "The caller asks for a call back." in shown
            }
        }
    }

    @Test
    fun aDateRangePickedAcrossATurnOfTheDeviceFiltersTheList() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addRecording(app.call("2125550114", "Fay Moss", 30), silentWav(12))
            val media = app.openMediaScreen(R.id.recording)
            // The seeded call started now in UTC, so it falls within the picked day.
            val turned = app.pickTodayAcrossATurn(media) { shadowOf(media).optionsMenu }
            // date_layout appears on the recreated activity once a range is applied.
            app.waitUntil("the list shows the picked range") { turned.findViewById<View>(R.id.date_layout)?.isShown == true }
        }
    }

    /** Opens Recordings and, once [of] recordings are listed, taps the first; the media screen's fragments. */
    private fun AppOnStubServer.tapFirstRecording(of: Int): FragmentManager {
        val fm = openMediaScreen(R.id.recording).supportFragmentManager
        val list = { fm.find<RecordingsFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler) }
        waitUntil("the recordings are listed") { (list()?.adapter?.itemCount ?: 0) >= of }
        list()!!.layOutOnScreen()
        list()!!.getChildAt(0).performClick()
        return fm
    }

    /** An incoming call of [seconds], as the call-log service describes a call; its id. */
    private fun AppOnStubServer.call(number: String, name: String, seconds: Int): String {
        // Always with its seconds: LocalDateTime's own text leaves out ":00".
        val utc = java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        // The returned id is that of the added call-log document, taken from its "id" field.
        return server.addCallLog(jsonObj("type" to "incoming", "remote_number" to number, "remote_name" to name,
            "local_number" to server.account.phoneNumber, "start_time" to utc, "duration" to seconds,
            "direction" to "inbound", "caller_id_number" to number, "caller_id_name" to name,
            "callee_id_number" to server.account.extension, "billing_seconds" to seconds)).str("id")!!
    }
}
