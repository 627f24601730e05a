/*
 * Pushes an incoming call and taps Decline on its ringing screen, and the test passes once that
 * screen finishes.
 */
package com.dortevik.mobile.v2.call.incoming

import android.view.View
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Lets Telecom permit the incoming call of the self-managed account, which pushIncomingCall needs
 * in order to reach the ringing screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PermittingTelecomManager::class])
class IncomingCallDeclineTest {

    @Test
    fun pushedCallIsDeclined() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.reachHome()
            val screen = app.pushIncomingCall("push-2")
            // The tap goes to the image button inside the Decline view, the same inner control the
            // answer test taps on Accept.
            screen.findViewById<View>(R.id.incoming_call_end_btn)!!.findViewById<View>(R.id.button_image_button)!!.performClick()
            app.waitUntil("the incoming call screen closes") { screen.isFinishing }
        }
    }
}
