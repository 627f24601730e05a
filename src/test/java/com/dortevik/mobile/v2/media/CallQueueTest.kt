package com.dortevik.mobile.v2.media

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.login.verification.tap
import com.dortevik.mobile.v2.callqueue.view.CallQueueFragment
import com.dortevik.stubs.server.jsonObj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallQueueTest {

    @Test
    fun aSessionIsStartedAndEnded() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val me = app.server.account.userId
            app.server.addDocument("qubicle_queues", jsonObj("name" to "Sales", "members" to listOf(me)))
            app.server.addDocument("qubicle_queues", jsonObj("name" to "Support", "members" to listOf(me)))
            val media = app.openMediaScreen(R.id.call_queues)
            val fm = media.supportFragmentManager
            val view = { fm.find<CallQueueFragment>()?.view }
            val queues = { view()?.findViewById<RecyclerView>(R.id.recyclerViewQueues) }
            app.waitUntil("both queues are listed") { (queues()?.adapter?.itemCount ?: 0) >= 2 }
            val state = { view()!!.findViewById<TextView>(R.id.sessionProgressTextView)!!.text.toString() }
            val ctx = media
            assertEquals(ctx.getString(R.string.SessionHasNotStarted), state())
            view()!!.findViewById<View>(R.id.startSessionButton)!!.tap()
            app.waitUntil("the session is ready") { state() == ctx.getString(R.string.Ready) }
            assertEquals("ready", app.server.store.get(app.server.kazoo.col("qubicle_recipients"), me)?.get("availability_state")?.asString)
            // Each queue counts its agents logged in: the user, while the session runs.
            val agents = { queues()!!.let { rv -> rv.layOutOnScreen(); (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.activeAgentsCount)!!.text.toString() } } }
            app.waitUntil("each queue counts the user") { agents() == listOf("1", "1") }
            view()!!.findViewById<View>(R.id.pauseResumeSessionBtn)!!.tap()
            app.waitUntil("the session is paused") { state() == ctx.getString(R.string.Paused) }
            // Paused, the session shows the time worked so far: under a minute here.
            val worked = view()!!.findViewById<TextView>(R.id.sessionProgressTime)!!.text.toString()
            assertTrue(worked, worked.matches(Regex("00:00:\\d\\d")))
            view()!!.findViewById<View>(R.id.endSessionBtn)!!.tap()
            app.waitUntil("the end-session question") { fm.find<MaterialDialogFragment>()?.dialog?.isShowing == true }
            (fm.find<MaterialDialogFragment>()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            app.waitUntil("the session has ended") { state() == ctx.getString(R.string.SessionHasNotStarted) }
            assertEquals("not-logged-in", app.server.store.get(app.server.kazoo.col("qubicle_recipients"), me)?.get("availability_state")?.asString)
            app.waitUntil("no queue counts the user") { agents() == listOf("0", "0") }
        }
    }
}
