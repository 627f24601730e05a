package com.dortevik.mobile.v2.call.actions

import android.view.View
import android.widget.TextView
import com.dortevik.callmanager.CallState
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.call.calltransfer.CallTransferDialog
import com.dortevik.mobile.v2.call.calltransfer.attendedtransfer.AttendedTransferDialog
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CallTransferTest {

    private fun AppOnStubServer.openTransferKeypad(screen: CallActivity, option: Int) {
        screen.findViewById<View>(R.id.btn_transfer)!!.performClick()
        val sheet = shownFragment(screen, CallTransferDialog::class.java)
        waitUntil("the transfer option is enabled") { sheet.findViewById<View>(option)!!.isEnabled }
        sheet.findViewById<View>(option)!!.performClick()
        shownFragment(screen, CallRouterContactPickerFragment::class.java).findViewById<View>(R.id.fab)!!.performClick()
    }

    @Test
    fun aCallIsTransferredBlindOrAttended() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val home = app.reachHome()

            // Blind: Transfer > to a number > keypad; the engine transfers the call, which ends.
            var screen = app.connectedCallScreen(app.dialOnKeypad(home, "2125550123"))
            val first = calls.activeCall!!.callId
            app.openTransferKeypad(screen, R.id.button_extension)
            app.dialOnTransferKeypad(screen, "2125550177")
            app.waitUntil("the call is transferred and ends") { calls.getCallById(first) == null }
            app.waitUntil("the screen says so") {
                ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)?.text?.toString() == screen.getString(R.string.CallTransferred)
            }

            // Attended: Transfer > attended > keypad calls the target while the first call is held;
            // once the target answers, Transfer joins the two and both calls end.
            screen = app.connectedCallScreen(app.dialOnKeypad(home, "2125550124"))
            val held = calls.activeCall!!.callId
            app.openTransferKeypad(screen, R.id.button_attended_transfer)
            app.dialOnTransferKeypad(screen, "2125550178")
            val attended = app.shownFragment(screen, AttendedTransferDialog::class.java)
            app.waitUntil("the target answers") {
                calls.calls.size == 2 && calls.calls.all { it.callInfo.callState == CallState.CONNECTED }
            }
            assertEquals(com.dortevik.callmanager.HoldState.HOLD, calls.getHoldState(held))
            app.waitUntil("transfer is offered") { attended.findViewById<View>(R.id.btn_transfer)!!.hasOnClickListeners() }
            // The button takes taps a moment after it is offered (its anti-hammering delay).
            val offered = System.currentTimeMillis()
            app.waitUntil("the user reads the offer") { System.currentTimeMillis() - offered > 1600 }
            attended.findViewById<View>(R.id.btn_transfer)!!.performClick()
            app.waitUntil("both calls end") { calls.calls.isEmpty() }
        }
    }
}
