/*
 * Signs in on stub servers with MFA forced for all the account's users, then goes through the
 * send-code and check-code screens. signIn seeds the server and fills the form. The test reads the
 * code the stub web API last issued and dials a wrong variant, expecting the app's error text
 * while the check-code screen stays. It then clears the keypad and dials the real code to reach
 * the terms screen.
 */
package com.dortevik.mobile.ui.login.verification

import android.view.View
import android.widget.TextView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MfaLoginTest {

    /** A wrong code is refused with the app's message; the code the server sent passes to the terms. */
    @Test
    fun theCodeSentByTheServerPassesMfaAndAWrongOneIsRefused() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val screen = app.signIn(requireMfa = true)
            app.waitUntil("the send-code screen") { screen.destination == R.id.verification_send_code_fragment }
            screen.view<View>(R.id.send_code_btn).tap()
            app.waitUntil("the check-code screen") { screen.destination == R.id.verification_check_code_fragment }
            // The connection layout must be hidden on the check-code screen.
            assertFalse(screen.view<View>(R.id.connection_layout).isShown)
            val code = app.server.webApi.lastMfaCode()!!

            val pad = screen.view<View>(R.id.code_verification_dialpad_view)
            // Every digit is shifted up by one, with 9 wrapping to 0, so no digit matches the sent
            // code; "1290" becomes "2301".
            pad.dialCode(code.map { if (it == '9') '0' else it + 1 }.joinToString(""))
            val error = screen.view<TextView>(R.id.view_code_error)
            app.waitUntil("the error is shown") { error.visibility == View.VISIBLE }
            assertEquals(screen.activity.getString(R.string.SmsVerificationErrorWrongCode), error.text.toString())
            assertEquals(R.id.verification_check_code_fragment, screen.destination)

            val backspace = pad.findViewById<View>(R.id.backspace)!!
            // Six backspace presses clear up to six typed digits, so the sent code is dialed into
            // an empty field.
            repeat(6) { backspace.performClick() }
            pad.dialCode(code)
            app.waitUntil("the terms screen") { screen.destination == R.id.terms_and_conditions_screen }
        }
    }
}
