package com.dortevik.mobile.v2.call.actions

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.callmanager.CallState
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.parkingslots.view.ParkingSlotsFragmentDialog
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment
import com.dortevik.mobile.v2.contacts.texts
import com.dortevik.stubs.server.jsonObj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CallParkAndMergeTest {

    /** The phone network's channel of a call the app placed, by the SIP call id the engine gave it. */
    private fun AppOnStubServer.channelOf(callId: String) =
        server.addDocument("channels", jsonObj("uuid" to calls.getSipCallId(callId), "destination" to calls.getCallById(callId)!!.callInfo.remoteNumber))

    @Test
    fun aCallIsParkedOnAFreeSpotAndTwoCallsAreMergedOnTheServer() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // The account's park feature code is *3; spot 1 holds a parked call.
            app.server.addDocument("callflows", jsonObj("name" to "Park", "featurecode" to jsonObj("name" to "park_and_retrieve", "number" to "3")))
            app.server.addDocument("parked_calls", jsonObj("id" to "1", "call_id" to "parked-1", "cid_name" to "Bob", "attended" to false))
            val home = app.reachHome()

            // Park: the spots list comes from the server, without the taken one; tapping a spot
            // transfers the call to the spot's park code, and the call ends.
            var screen = app.connectedCallScreen(app.dialOnKeypad(home, "2125550123"))
            val parked = calls.activeCall!!.callId
            val actions = app.callActions(screen)
            assertEquals(listOf("Park call", "New call"), listOf(R.id.option_park, R.id.option_new_call).map { actions.findViewById<TextView>(it)!!.text.toString() })
            // The call screen shows no actions of its own.
            assertFalse(screen.findViewById<View>(R.id.option_park)!!.isShown)
            actions.findViewById<View>(R.id.option_park)!!.performClick()
            val slots = app.shownFragment(screen, ParkingSlotsFragmentDialog::class.java)
            val list = slots.findViewById<RecyclerView>(R.id.parking_slots_list)!!
            app.waitUntil("the free spots are listed") { (list.adapter?.itemCount ?: 0) > 0 }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, 4000)
            val first = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals(screen.getString(R.string.ParkName, "2"), first.findViewById<TextView>(R.id.slot_name)!!.text.toString())
            first.performClick()
            app.waitUntil("the call is parked and ends") { calls.getCallById(parked) == null }
            app.waitUntil("the screen says so") {
                ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)?.text?.toString() == screen.getString(R.string.CallTransferred)
            }

            // Merge: a new call from the actions sheet holds the first; once both are up, Merge
            // asks the server for a three-way conference of their channels.
            screen = app.connectedCallScreen(app.dialOnKeypad(home, "2125550124"))
            val a = calls.activeCall!!.callId
            app.channelOf(a)
            app.callActions(screen).findViewById<View>(R.id.option_new_call)!!.performClick()
            app.shownFragment(screen, CallRouterContactPickerFragment::class.java).findViewById<View>(R.id.fab)!!.performClick()
            app.dialOnTransferKeypad(screen, "2125550179")
            app.waitUntil("both calls are up") { calls.calls.size == 2 && calls.calls.all { it.callInfo.callState == CallState.CONNECTED } }
            val b = calls.calls.first { it.callId != a }.callId
            val channelB = app.channelOf(b)
            val merge = screen.findViewById<View>(R.id.merge_calls_button)!!
            app.waitUntil("merge is offered") { merge.visibility == View.VISIBLE && merge.isEnabled }
            assertEquals("Merge calls", screen.findViewById<TextView>(R.id.merge_calls_button_text)!!.text.toString())
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.merge_calls_button_text)!!.visibility)
            merge.performClick()
            app.waitUntil("the calls are merged") { calls.calls.size == 2 && calls.calls.all { !it.conferenceId.isNullOrEmpty() } }
            val conference = calls.calls.first().conferenceId!!
            val stored = app.server.store.get("${app.server.account.accountId}/conferences", conference)!!
            assertEquals(setOf(calls.getSipCallId(a), calls.getSipCallId(b)), stored.getAsJsonArray("participants").map { it.asString }.toSet())
            // The screen shows one conference of both parties, each once, and nothing on hold.
            val header = { screen.findViewById<RecyclerView>(R.id.callsRecyclerView)!!.texts() }
            app.waitUntil("the screen shows the conference") {
                header().let { t -> t.count { "0124" in it.filter(Char::isDigit) } == 1 && t.count { "0179" in it.filter(Char::isDigit) } == 1 }
            }
            assertFalse(header().toString(), header().contains(screen.getString(R.string.OnHold)))

            // The second party hangs up: the server's conference event brings it, and the screen
            // follows.
            app.server.store.delete("${app.server.account.accountId}/channels", channelB.get("id").asString)
            app.waitUntil("the conference ends and the call screen closes") { calls.calls.isEmpty() && screen.isFinishing }
        }
    }
}
