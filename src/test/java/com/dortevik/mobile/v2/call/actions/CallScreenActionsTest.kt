/*
 * Places a call from the Home keypad on stub servers and drives the call screen through ringing,
 * connecting, connected, mute, hold, in-call digits and hang-up. dialOnKeypad returns only the
 * call screen's intent, so the test builds CallActivity after the call manager reports RINGING and
 * can see the connecting state before the answer. Each button press is checked on both the
 * button's selected state and the call manager's state for the same call id. Digits sent to the
 * call are seen through the engine's log lines in ShadowLog.
 */
package com.dortevik.mobile.v2.call.actions

import android.view.View
import android.widget.TextView
import com.dortevik.callmanager.CallState
import com.dortevik.callmanager.HoldState
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.call.CallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CallScreenActionsTest {

    @Test
    fun theCallScreenShowsTheRingingCallThenMutesHoldsAndSendsDigits() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val home = app.reachHome()
            val intent = app.dialOnKeypad(home, "2125550123")

            // The stand-in reports the call ringing at the far end before it is answered: the app
            // sees it ringing, and the screen shows it connecting, with no running time yet.
            app.waitUntil("the call rings") { calls.calls.singleOrNull()?.callInfo?.callState == CallState.RINGING }
            // The screen is built only after RINGING, so the first status it shows is Connecting
            // rather than a connected call.
            val screen = Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
            val status = { screen.findViewById<TextView>(R.id.call_status_text)!!.text.toString() }
            app.waitUntil("the screen shows the call connecting") { status() == screen.getString(R.string.Connecting) }
            // assertNotEquals accepts both INVISIBLE and GONE for the timer before the answer.
            assertNotEquals(View.VISIBLE, screen.findViewById<View>(R.id.call_timer_text_view)!!.visibility)
            // The far end answers.
            app.waitUntil("the call is connected") { screen.findViewById<View>(R.id.call_timer_text_view)!!.visibility == View.VISIBLE }
            // Once the call is connected, the status text is empty and the timer shows instead.
            assertEquals("", status())
            // The active call is read after it connects; its id ties every later check to this one
            // call.
            val callId = calls.activeCall!!.callId
            assertEquals(CallState.CONNECTED, calls.getCallById(callId)!!.callInfo.callState)

            // Mute and unmute.
            val mute = screen.findViewById<View>(R.id.btn_mute)!!
            mute.performClick()
            // The click reaches the button and the microphone state separately, so the test waits
            // for both.
            app.waitUntil("the call is muted") { mute.isSelected && calls.isMicrophoneMute() }
            mute.performClick()
            app.waitUntil("the call is unmuted") { !mute.isSelected && !calls.isMicrophoneMute() }

            // Hold and resume: the stand-in reports the call's media held, then active.
            val hold = screen.findViewById<View>(R.id.btn_hold)!!
            hold.performClick()
            app.waitUntil("the call is held") { hold.isSelected && calls.getHoldState(callId) == HoldState.HOLD }
            hold.performClick()
            // Resuming also requires the button to be enabled again, not only deselected.
            app.waitUntil("the call is resumed") { !hold.isSelected && hold.isEnabled && calls.getHoldState(callId) == HoldState.UNHOLD }

            // Digits from the in-call keypad: shown as typed, and handed to the call engine as
            // DTMF of the call.
            screen.findViewById<View>(R.id.btn_dialpad)!!.performClick()
            val keypad = screen.findViewById<View>(R.id.outgoing_active_call_keypad_view)!!
            keypad.findViewById<View>(R.id.five)!!.performClick()
            keypad.findViewById<View>(R.id.pound)!!.performClick()
            // The keypad's number field shows the typed keys right away, so no wait is needed.
            assertEquals("5#", keypad.findViewById<TextView>(R.id.number)!!.text.toString())
            app.waitUntil("the digits go to the call") {
                // Only log lines ending in this call's id are counted; the two keys, five and
                // pound, give exactly two lines.
                ShadowLog.getLogs().count { it.msg.contains("Sending DTMF for a key with code = ") && it.msg.endsWith("callId = $callId") } == 2
            }
            // Sending digits leaves the call connected.
            assertEquals(CallState.CONNECTED, calls.getCallById(callId)!!.callInfo.callState)

            screen.findViewById<View>(R.id.outgoing_active_call_end_button)!!.performClick()
            // The screen finishing and the call's removal are awaited one after the other, so both
            // must happen.
            app.waitUntil("the call screen is closed") { screen.isFinishing }
            app.waitUntil("the call is ended") { calls.getCallById(callId) == null }
        }
    }
}
