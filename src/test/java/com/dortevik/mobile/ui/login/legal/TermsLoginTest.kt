/*
 * Walks one account through the legal step into the app and out again, against a stub server.
 * TermsActivity is opened by the legal screen's accept button and hands its result back by hand to
 * the screen's activity. That activity then starts the permission onboarding, whose finish starts
 * HomeActivity, and logging out finishes home in favour of LoginActivity. Robolectric shadows
 * report each started activity, loaded URL and result.
 */
package com.dortevik.mobile.ui.login.legal

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.dortevik.android.asl.account.interactors.AccountInteractor
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.TermsActivity
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import com.dortevik.mobile.ui.login.verification.signIn
import com.dortevik.mobile.ui.login.verification.tap
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.onboarding.OnboardingPermissionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TermsLoginTest {

    @Test
    fun acceptedTermsLeadThroughThePermissionsToHome() {
        // use closes the stub app when the block ends, even after a failed assertion.
        AppOnStubServer(strongPasswordAccount).use { app ->
            val screen = app.signIn()
            app.waitUntil("the legal screen") { screen.destination == R.id.terms_and_conditions_screen }
            screen.view<View>(R.id.accept_button).tap()

            val terms = app.startedActivity(screen.activity, TermsActivity::class.java)
            // The notice comes from the config's own address, never an outside one.
            val url = shadowOf(terms.findViewById<WebView>(R.id.terms_web_view)!!).lastLoadedUrl
            assertTrue(url, url.startsWith("http://127.0.0.1/"))
            terms.findViewById<View>(R.id.terms_accept_view)!!.tap()
            app.waitUntil("the terms are accepted") { terms.isFinishing }
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(terms).resultCode)
            // Robolectric does not pass results between activities: receiveResult matches the
            // intent that started TermsActivity and hands its result code to the screen activity's
            // onActivityResult.
            shadowOf(screen.activity).receiveResult(Intent(screen.activity, TermsActivity::class.java), shadowOf(terms).resultCode, null)

            app.waitUntil("the next screen is started") { shadowOf(screen.activity).peekNextStartedActivity() != null }
            val permissions = app.startedActivity(screen.activity, OnboardingPermissionsActivity::class.java)
            // The user skips each permission page; the last one completes the onboarding.
            repeat(10) {
                // return@repeat only ends this turn, so once the activity finishes, the remaining
                // turns do nothing.
                if (permissions.isFinishing) return@repeat
                shadowOf(permissions).clickMenuItem(R.id.menu_permissions_skip)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            }
            assertTrue(permissions.isFinishing)
            val home = app.startedActivity(permissions, HomeActivity::class.java)

            // Logging out (what the profile screen's "Log out" does) returns the app to the login flow.
            AccountInteractor().logout()
            app.waitUntil("the login screen is started") { home.isFinishing }
            // nextStartedActivity takes the intent that home started, which must name the login
            // activity.
            assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
        }
    }
}
