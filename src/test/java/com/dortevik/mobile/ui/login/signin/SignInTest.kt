package com.dortevik.mobile.ui.login.signin

import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.android.asl.login.interactors.LoginInteractor
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import com.dortevik.stubs.server.StubAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** Sign-in through the real login form on the stub server. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private val forms = setOf(R.id.login_by_phone_screen, R.id.login_by_name_screen)

    /** Launches the app, points it at the stub server and opens the form from the start screen. */
    private fun openForm(app: AppOnStubServer): Pair<LoginActivity, NavHostFragment> {
        val ctx = RuntimeEnvironment.getApplication()
        val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
        val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        app.waitUntil("the start screen") { host.navController.currentDestination?.id == R.id.login_start_screen }
        app.pointAppAtStubServers()
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.login_button)!!.performClick()
        app.waitUntil("the login form") { host.navController.currentDestination?.id in forms && form(host) != null }
        return activity to host
    }

    private fun form(host: NavHostFragment): View? =
        host.childFragmentManager.primaryNavigationFragment?.takeIf { it.isResumed }?.view?.findViewById<View>(R.id.login_field)?.rootView

    private fun signIn(app: AppOnStubServer, host: NavHostFragment, login: String, password: String) {
        val form = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        form.findViewById<EditText>(R.id.login_field)!!.setText(login)
        form.findViewById<EditText>(R.id.extension_field)!!.setText(app.server.account.extension)
        form.findViewById<EditText>(R.id.password_field)!!.setText(password)
        // The form's login button passes clicks and its enabled state to the button inside it.
        val button = form.findViewById<View>(R.id.login_button)!!.findViewById<View>(R.id.button)!!
        app.waitUntil("the login button is enabled") { button.isEnabled }
        button.performClick()
    }

    @Test
    fun signInByNumberLeavesTheFormWithTheAccountStored() {
        ShadowLog.stream = System.out
        AppOnStubServer(StubAccount(password = STRONG_PASSWORD)).use { app ->
            val (activity, host) = openForm(app)
            assertEquals(R.id.login_by_phone_screen, host.navController.currentDestination?.id)
            signIn(app, host, "6505550100", app.server.account.password)
            app.waitUntil("the account is stored", 30_000) { LoginInteractor.instance.getCurrentAccount() != null }
            app.waitUntil("the next login screen", 30_000) {
                host.navController.currentDestination?.id !in forms || org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null
            }
            println("NEXT: " + host.navController.currentDestination + " / " + org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity())
            assertEquals(app.server.account.accountId, LoginInteractor.instance.getCurrentAccount()!!.accountId)
        }
    }

    companion object {
        /** A password that passes the app's complexity check, so no password change is asked for. */
        const val STRONG_PASSWORD = "Secure#Pass2024"
    }
}
