package com.dortevik.mobile.v2.media

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.recording.player.view.RecordingPlayerFragment
import com.dortevik.mobile.ui.recording.recordinglist.RecordingsFragment
import com.dortevik.stubs.server.jsonObj
import com.dortevik.stubs.server.str
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordingsTest {

    @Test
    fun recordingsAreListedAndOnePlays() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // Two recorded calls, as the call-log service describes a call.
            val utc = java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).withNano(0).toString().replace('T', ' ')
            for ((number, name) in listOf("2125550111" to "Carol King", "2125550112" to "Dan Brown")) {
                val cdr = app.server.addCallLog(jsonObj("type" to "incoming", "remote_number" to number, "remote_name" to name,
                    "local_number" to app.server.account.phoneNumber, "start_time" to utc, "duration" to 30,
                    "direction" to "inbound", "caller_id_number" to number, "caller_id_name" to name,
                    "callee_id_number" to app.server.account.extension, "billing_seconds" to 30))
                app.server.addRecording(cdr.str("id")!!, silentWav(12))
            }
            val media = app.openMediaScreen(R.id.recording)
            val fm = media.supportFragmentManager
            val list = { fm.find<RecordingsFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler) }
            app.waitUntil("both recordings are listed") { (list()?.adapter?.itemCount ?: 0) >= 2 }
            val rv = list()!!
            rv.layOutOnScreen()
            rv.getChildAt(0).performClick()
            app.waitUntil("the player is shown") { fm.find<RecordingPlayerFragment>()?.view != null }
            val player = fm.find<RecordingPlayerFragment>()!!.requireView()
            player.findViewById<View>(R.id.play_button)!!.performClick()
            app.waitUntilPlaying(player)
        }
    }
}
