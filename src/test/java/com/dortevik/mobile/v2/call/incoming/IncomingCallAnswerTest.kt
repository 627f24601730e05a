package com.dortevik.mobile.v2.call.incoming

import android.view.View
import android.widget.TextView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.login.verification.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PermittingTelecomManager::class])
class IncomingCallAnswerTest {

    @Test
    fun pushedCallRingsShowsItsScreenAndIsAnswered() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.reachHome()
            val screen = app.pushIncomingCall("push-1")
            assertEquals("Ann Caller", screen.findViewById<TextView>(R.id.caller_name_text_view)!!.text.toString())
            screen.findViewById<View>(R.id.incoming_call_accept_btn)!!.tap()
            app.waitUntil("the call screen is started") { shadowOf(screen).peekNextStartedActivity() != null || screen.isFinishing }
        }
    }
}
