/*
 * Checks the select-app screen of the login flow against a stub server. A known access code moves
 * the app on to the login screens and is stored in its config. An unknown code keeps the screen
 * open with the app's refusal. Both tests reach the screen through openSelectApp, which writes the
 * stub's access-code service URL to the preference manager first, and then type and submit the
 * code through enterCode.
 */
package com.dortevik.mobile.ui.login.selectapp

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.android.asl.appconfig.domain.interactors.AppConfigInteractor
import com.dortevik.android.asl.errorhandling.domain.extractData
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.selectapp.SelectingAppInteractorFactory
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SelectAppByAccessCodeTest {

    @Test
    fun accessCodeLooksTheCustomerUpAndLoadsItsApp() = AppOnStubServer().use { app ->
        val (activity, host) = openSelectApp(app)

        enterCode(activity, app.server.account.accessCode)

        // Which login screen follows depends on the loaded app, so reaching any of these three
        // counts as leaving.
        app.waitUntil("the select-app screen is left for the login screens") {
            host.navController.currentDestination?.id in setOf(R.id.login_start_screen, R.id.login_by_name_screen, R.id.login_by_phone_screen)
        }
        // The stored code is read back through the config interactor; runBlocking runs the call on
        // the test thread.
        assertEquals(app.server.account.accessCode, runBlocking { AppConfigInteractor().getAccessCode().extractData() })
    }

    @Test
    fun unknownAccessCodeIsRefusedWithTheAppsMessage() = AppOnStubServer().use { app ->
        val (activity, host) = openSelectApp(app)

        enterCode(activity, "no-such-code")

        val message = activity.getString(R.string.ProvidedAccessCodeNotRecognized)
        // The message is looked up from the app's own strings and must be visible somewhere in the
        // window.
        app.waitUntil("the app says the code is not recognized") { shows(activity.window.decorView, message) }
        // A refused code leaves navigation on the select-app screen.
        assertEquals(R.id.login_select_app_screen, host.navController.currentDestination?.id)
    }

    /** Starts the app on the stub server and opens the select-app screen from the login screens. */
    private fun openSelectApp(app: AppOnStubServer): Pair<LoginActivity, NavHostFragment> {
        val ctx = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(LoginActivity::class.java,
            ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The app is pointed at the stub only after the activity is set up. The access-code URL is
        // stored next, before the button that leads to the code lookup is pressed.
        app.pointAppAtStubServers()
        (ServiceManager.getInstance().getManager("preference") as IPreferenceManager)
            .putString(SelectingAppInteractorFactory.KEY_ACCESS_CODES_SERVICE_URL, app.server.accessCodesUrl)
        // The button is found only once a real login screen has replaced the loading screen.
        app.waitUntil("a login screen offers to change the access code") {
            host.navController.currentDestination?.id != R.id.login_loading_screen &&
                activity.findViewById<View>(R.id.change_access_code_button) != null
        }
        // This build is no universal app, so the button is hidden; its click is what the app runs.
        activity.requireViewById<View>(R.id.change_access_code_button).performClick()
        app.waitUntil("the select-app screen shows") { activity.findViewById<View>(R.id.access_code_edit_text) != null }
        return activity to host
    }

    private fun enterCode(activity: LoginActivity, code: String) {
        activity.requireViewById<EditText>(R.id.access_code_edit_text).setText(code)
        // The save button is a progress button: the user taps the button inside it.
        activity.requireViewById<View>(R.id.save_access_code_button).requireViewById<View>(R.id.button).performClick()
    }

    /**
     * Searches the tree depth first for a shown TextView whose text equals text exactly; buttons
     * count because they are TextViews. isShown also checks ancestors, so views under a hidden
     * parent never match.
     */
    private fun shows(v: View, text: String): Boolean =
        (v.isShown && v is TextView && v.text.toString() == text) ||
            (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })
}
