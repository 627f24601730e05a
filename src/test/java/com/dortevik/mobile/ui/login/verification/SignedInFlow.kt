package com.dortevik.mobile.ui.login.verification

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.android.asl.login.interactors.LoginInteractor
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import com.dortevik.stubs.server.StubAccount
import com.dortevik.stubs.server.jsonObj
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import com.dortevik.mobile.ui.onboarding.OnboardingPermissionsActivity
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.TermsActivity
import android.os.Looper
import android.content.Intent

/** An account whose password passes the app's complexity check, so no password change is asked for. */
val strongPasswordAccount = StubAccount(password = "Secure#Pass2024")

/** Taps a button as the user does; a compound button passes its clicks to the button inside it. */
fun View.tap() {
    (findViewById<View>(R.id.button) ?: this).performClick()
}

/** Types [code] on a code screen's keypad (its code_verification_dialpad_view). */
fun View.dialCode(code: String) {
    val keys = intArrayOf(R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine)
    code.forEach { findViewById<View>(keys[it - '0'])!!.performClick() }
}

/** The login screen as the launcher starts it, and its navigation. */
class LoginScreen(val activity: LoginActivity, val nav: NavController) {
    /** A view of the screen now shown (the current destination's fragment). */
    fun <T : View> view(id: Int): T {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById(id)!!
    }

    val destination: Int? get() = nav.currentDestination?.id
}

/**
 * Starts the app from the launcher on the stub servers, opens the sign-in form from the start
 * screen and signs in with the server's account. With [requireMfa], the account on the server has
 * MFA on for all its users.
 */
fun AppOnStubServer.signIn(requireMfa: Boolean = false): LoginScreen {
    // The app's managers outlive a test in this JVM: an account an earlier test signed in is
    // signed out first, through the app's own logout.
    // (Before the app has started its managers there is no account to ask for.)
    LoginInteractor.instance.takeIf { runCatching { it.getCurrentAccount() }.getOrNull() != null }?.let { login ->
        login.logout()
        runCatching { waitUntil("the earlier account is signed out") { runCatching { login.getCurrentAccount() }.getOrNull() == null } }
    }
    val ctx = RuntimeEnvironment.getApplication()
    val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
    val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
    val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    val screen = LoginScreen(activity, host.navController)
    waitUntil("the start screen") { screen.destination == R.id.login_start_screen }
    pointAppAtStubServers()
    // The user's plan on the server: what the app may do on a phone (a device may be added), merged
    // with what the test seeded.
    server.store.patch(server.kazoo.col("mobile_features"), server.account.userId, jsonObj("mobile_enabled" to true,
        "sms_enabled" to true, "call_recording_enabled" to true, "fax_enabled" to true))
    // The account document's info block, under the key the app's account model reads it from.
    if (requireMfa) server.store.patch("accounts", server.account.accountId,
        jsonObj(server.kazoo.accountInfoKey to jsonObj("mfa_enabled" to true, "mfa_all_users" to true)))
    // The start screen's sign-in opens the form the app uses (by number, as its features set).
    screen.view<View>(R.id.login_button).tap()
    val forms = setOf(R.id.login_by_phone_screen, R.id.login_by_name_screen)
    waitUntil("the sign-in form") { screen.destination in forms && host.childFragmentManager.primaryNavigationFragment?.isResumed == true }
    val byNumber = screen.destination == R.id.login_by_phone_screen
    screen.view<EditText>(R.id.login_field).setText(
        if (byNumber) server.account.phoneNumber.filter(Char::isDigit).takeLast(10) else server.account.userName)
    screen.view<EditText>(R.id.extension_field).setText(server.account.extension)
    screen.view<EditText>(R.id.password_field).setText(server.account.password)
    // The form's login button passes clicks and its enabled state to the button inside it.
    val button = screen.view<View>(R.id.login_button).findViewById<View>(R.id.button)!!
    waitUntil("the login button is enabled") { button.isEnabled }
    button.performClick()
    waitUntil("the form is left", 30_000) { screen.destination !in forms }
    return screen
}

/**
 * Signs in, accepts the terms and skips the permission pages, as TermsLoginTest does. The
 * permission pages show only on the app's first sign-in, so a later one in this JVM goes from the
 * terms straight to Home.
 */
fun AppOnStubServer.reachHome(): HomeActivity {
    val screen = signIn()
    waitUntil("the legal screen") { screen.destination == R.id.terms_and_conditions_screen }
    screen.view<View>(R.id.accept_button).tap()
    val terms = startedActivity(screen.activity, TermsActivity::class.java)
    terms.findViewById<View>(R.id.terms_accept_view)!!.tap()
    waitUntil("the terms are accepted") { terms.isFinishing }
    shadowOf(screen.activity).receiveResult(Intent(screen.activity, TermsActivity::class.java), shadowOf(terms).resultCode, null)
    waitUntil("the next screen is started") { shadowOf(screen.activity).peekNextStartedActivity() != null }
    return homeAfterPermissionPages(screen.activity)
}

/** Home, which [from] starts at once or after the permission pages, which the user skips. */
fun AppOnStubServer.homeAfterPermissionPages(from: Activity): HomeActivity {
    if (shadowOf(from).peekNextStartedActivity()?.component?.className == HomeActivity::class.java.name)
        return startedActivity(from, HomeActivity::class.java)
    val permissions = startedActivity(from, OnboardingPermissionsActivity::class.java)
    repeat(10) {
        if (permissions.isFinishing) return@repeat
        shadowOf(permissions).clickMenuItem(R.id.menu_permissions_skip)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }
    return startedActivity(permissions, HomeActivity::class.java)
}
