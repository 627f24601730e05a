/*
 * Pushes an incoming call through the app's push service and checks the ringing screen: the
 * caller's name, then the label and icon of both buttons. It then taps Accept and waits for the
 * incoming screen to close, the in-call screen to start and the call manager to report the call
 * connected. The id given to pushIncomingCall is the id the call manager later knows the call by.
 */
package com.dortevik.mobile.v2.call.incoming

import android.view.View
import android.widget.TextView
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.callmanager.CallState
import com.dortevik.mobile.R
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The permitting Telecom shadow is needed because the incoming call must be allowed before
 * pushIncomingCall can reach the notification screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PermittingTelecomManager::class])
class IncomingCallAnswerTest {

    @Test
    fun pushedCallRingsShowsItsScreenAndIsAnswered() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.reachHome()
            val screen = app.pushIncomingCall("push-1")
            // The name comes from the push's remote_name field.
            assertEquals("Ann Caller", screen.findViewById<TextView>(R.id.caller_name_text_view)!!.text.toString())
            // Accept shows the answer icon and its word, Decline the end-call icon and its word.
            val accept = screen.findViewById<View>(R.id.incoming_call_accept_btn)!!
            val decline = screen.findViewById<View>(R.id.incoming_call_end_btn)!!
            assertEquals("Accept", accept.findViewById<TextView>(R.id.text_under_text_view)!!.text.toString())
            // createdFromResId tells which drawable resource the button's background was built
            // from.
            assertEquals(R.drawable.ic_call_24dp, shadowOf(accept.findViewById<View>(R.id.button_image_button)!!.background).createdFromResId)
            assertEquals("Decline", decline.findViewById<TextView>(R.id.text_under_text_view)!!.text.toString())
            assertEquals(R.drawable.ic_btn_call_end, shadowOf(decline.findViewById<View>(R.id.button_image_button)!!.background).createdFromResId)
            accept.findViewById<View>(R.id.button_image_button)!!.performClick()
            app.waitUntil("the incoming call screen closes") { screen.isFinishing }
            // Answering hands over to the in-call screen, which is the next activity started.
            assertEquals(CallActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
            val calls = ServiceManager.getInstance().getManager("call") as ICallManager
            app.waitUntil("the call is connected") { calls.getCallById("push-1")?.callInfo?.callState == CallState.CONNECTED }
        }
    }
}
