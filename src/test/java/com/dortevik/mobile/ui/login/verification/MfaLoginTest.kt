package com.dortevik.mobile.ui.login.verification

import android.view.View
import android.widget.TextView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MfaLoginTest {

    private fun LoginScreen.dial(code: String) {
        val keys = intArrayOf(R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine)
        val pad = view<View>(R.id.code_verification_dialpad_view)
        code.forEach { pad.findViewById<View>(keys[it - '0'])!!.performClick() }
    }

    private fun AppOnStubServer.openCheckCodeScreen(): LoginScreen {
        val screen = signIn(requireMfa = true)
        waitUntil("the send-code screen") { screen.destination == R.id.verification_send_code_fragment }
        screen.view<View>(R.id.send_code_btn).tap()
        waitUntil("the check-code screen") { screen.destination == R.id.verification_check_code_fragment }
        return screen
    }

    @Test
    fun theCodeSentByTheServerPassesMfaToTheTerms() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val screen = app.openCheckCodeScreen()
            screen.dial(app.server.webApi.lastMfaCode()!!)
            app.waitUntil("the terms screen") { screen.destination == R.id.terms_and_conditions_screen }
        }
    }

    @Test
    fun aWrongCodeIsRefusedWithTheAppsMessage() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val screen = app.openCheckCodeScreen()
            val wrong = app.server.webApi.lastMfaCode()!!.map { if (it == '9') '0' else it + 1 }.joinToString("")
            screen.dial(wrong)
            val error = screen.view<TextView>(R.id.view_code_error)
            app.waitUntil("the error is shown") { error.visibility == View.VISIBLE }
            assertEquals(screen.activity.getString(R.string.SmsVerificationErrorWrongCode), error.text.toString())
            assertEquals(R.id.verification_check_code_fragment, screen.destination)
        }
    }
}
