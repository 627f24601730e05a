package com.dortevik.mobile.v2.call.actions

import android.view.View
import android.widget.TextView
import com.dortevik.callmanager.CallState
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Flip on a connected call. A class of its own: the app registers its call receivers once per
 * process, on the first test's application, so a call placed in a class's second test opens no
 * call screen.
 */
@RunWith(RobolectricTestRunner::class)
class CallFlipTest {

    @Test
    fun flipSendsTheFlipDigitsOnTheCallAndTheScreenShowsItMoving() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val screen = app.connectedCallScreen(app.dialOnKeypad(app.reachHome(), "2125550123"))
            val callId = calls.activeCall!!.callId
            val actions = app.callActions(screen)
            val flip = actions.findViewById<TextView>(R.id.button_flip)!!
            app.waitUntil("the sheet offers Flip call") { flip.isShown && flip.isEnabled }
            assertEquals(screen.getString(R.string.flip_call), flip.text.toString())
            flip.performClick()
            // The flip code goes to the call as DTMF: star, 4, 4 (key codes 10, 4, 4).
            val sent = { ShadowLog.getLogs().map { it.msg }.filter { it.contains("Sending DTMF for a key with code = ") && it.endsWith("callId = $callId") } }
            app.waitUntil("the flip digits go to the call") { sent().size == 3 }
            assertEquals(listOf(10, 4, 4), sent().map { it.substringAfter("code = ").substringBefore(",").toInt() })
            val status = { screen.findViewById<TextView>(R.id.call_status_text)!!.text.toString() }
            app.waitUntil("the screen shows the call moving") { status().endsWith(screen.getString(R.string.MovingTheCall)) }
            assertEquals(CallState.CONNECTED, calls.getCallById(callId)!!.callInfo.callState)
            screen.findViewById<View>(R.id.outgoing_active_call_end_button)!!.performClick()
            app.waitUntil("the call is ended") { calls.getCallById(callId) == null }
        }
    }
}
