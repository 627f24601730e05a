package com.dortevik.mobile.v2.call.outgoing

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.testing.allowCalls
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.call.CallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OutgoingCallTest {

    @Test
    fun aNumberDialledOnTheKeypadOpensTheCallScreen() {
        val app0 = RuntimeEnvironment.getApplication()
        AppOnStubServer(strongPasswordAccount).use { app ->
            // Signed in with the terms accepted (which turns calling on for the device).
            val home = app.reachHome()
            allowCalls()
            val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            host.navController.navigate(R.id.keypad)
            app.waitUntil("the keypad") { host.navController.currentDestination?.id == R.id.keypad &&
                host.childFragmentManager.primaryNavigationFragment?.isResumed == true }
            val keypad = host.childFragmentManager.primaryNavigationFragment!!.requireView()
            keypad.findViewById<EditText>(R.id.number_txt)!!.setText("2125550123")
            keypad.findViewById<View>(R.id.call_action_btn)!!.findViewById<View>(R.id.button_image_button)!!.performClick()

            val started = { shadowOf(app0).peekNextStartedActivity() ?: shadowOf(home).peekNextStartedActivity() }
            app.waitUntil("the call screen is started") { started() != null }
            val intent = shadowOf(app0).nextStartedActivity ?: shadowOf(home).nextStartedActivity
            assertEquals(CallActivity::class.java.name, app0.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
            val call = Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
            // The stand-in reports connecting, ringing, connected: the screen shows the connected
            // call with its running time in place of "Connecting".
            val timer = { call.findViewById<TextView>(R.id.call_timer_text_view) }
            app.waitUntil("the call is connected") { timer()?.visibility == View.VISIBLE }
            assertEquals("", call.findViewById<TextView>(R.id.call_status_text)!!.text.toString())
            assertTrue(timer()!!.text.toString(), timer()!!.text.matches(Regex("\\d+:\\d\\d")))
            call.findViewById<View>(R.id.outgoing_active_call_end_button)!!.performClick()
            app.waitUntil("the call screen is closed") { call.isFinishing }
        }
    }
}
