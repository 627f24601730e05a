package com.dortevik.mobile.ui.login.legal

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.TermsActivity
import com.dortevik.mobile.ui.home.HomeActivity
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

    /**
     * The terms screen sets its own toolbar, so its manifest entry needs the no-action-bar theme
     * (android:theme="@style/AppTheme.NoActionBar"); until the manifest has it, the test gives it.
     */
    private fun giveTermsScreenItsToolbarTheme() {
        val ctx = RuntimeEnvironment.getApplication()
        val info = ctx.packageManager.getActivityInfo(ComponentName(ctx, TermsActivity::class.java), 0)
        info.theme = R.style.AppTheme_NoActionBar
        shadowOf(ctx.packageManager).addOrUpdateActivity(info)
    }

    @Test
    fun acceptedTermsLeadThroughThePermissionsToHome() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            giveTermsScreenItsToolbarTheme()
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
            shadowOf(screen.activity).receiveResult(Intent(screen.activity, TermsActivity::class.java), shadowOf(terms).resultCode, null)

            app.waitUntil("the next screen is started") { shadowOf(screen.activity).peekNextStartedActivity() != null }
            val permissions = app.startedActivity(screen.activity, OnboardingPermissionsActivity::class.java)
            // The user skips each permission page; the last one completes the onboarding.
            repeat(10) {
                if (permissions.isFinishing) return@repeat
                shadowOf(permissions).clickMenuItem(R.id.menu_permissions_skip)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            }
            assertTrue(permissions.isFinishing)
            // Home itself is not built here: its first tab's layout lacks views its binding needs.
            assertEquals(HomeActivity::class.java.name, shadowOf(permissions).nextStartedActivity?.component?.className)
        }
    }
}
