/*
 * Drives the profile screen reached from More against a stub server and checks each change both in
 * the server's store and on the screen. Every test runs its body through profile, which signs in,
 * opens More, taps the profile entry and waits for that destination before handing over the
 * HomeScreen. Each step then polls a condition with app.waitUntil rather than assuming the change
 * is already done. The password test goes on to sign out and sign back in through the login form,
 * and the logout test confirms the dialog and waits until no account is current.
 */
package com.dortevik.mobile.v2.settings

import android.widget.EditText
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dortevik.android.asl.login.interactors.LoginInteractor
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import com.dortevik.mobile.ui.login.verification.LoginScreen
import com.dortevik.mobile.ui.login.verification.tap
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.Robolectric
import java.time.Duration

/** The profile screen from More: its changes are saved on the server and read back from it. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {

    /**
     * Each test builds its own AppOnStubServer, and use closes it when the block returns or
     * throws.
     */
    private fun profile(block: HomeScreen.() -> Unit) {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val home = app.reachSettingsHome()
            home.openMore()
            home.tapPreference("profile_key")
            home.waitFor(R.id.profile)
            home.block()
        }
    }

    /**
     * The cast throws unless a preference screen is shown; the result is null when the key or its
     * summary is missing.
     */
    private fun HomeScreen.summary(key: String) =
        (fragment as PreferenceFragmentCompat).findPreference<Preference>(key)?.summary?.toString()

    @Test
    fun theDeviceNameIsSavedOnTheServer() = profile {
        tapPreference("pref_device_name")
        waitFor(R.id.change_device_name_screen)
        view<EditText>(R.id.device_name_edit_text).setText("Desk phone 2")
        // Save is a menu action, clicked through the activity's shadow; the screen then returns to
        // the profile, which the next line waits for.
        shadowOf(activity).clickMenuItem(R.id.menu_save)
        waitFor(R.id.profile)
        // The device id of the signed-in account is the key of its document in the server's
        // devices collection.
        val deviceId = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount!!.deviceId
        app.waitUntil("the server has the new name") {
            // The app keeps the name the user gives in the device's extra info.
            app.server.store.get(app.server.kazoo.col("devices"), deviceId)?.getAsJsonObject("extra_info")
                ?.get("dev_name")?.asString == "Desk phone 2"
        }
        // Polled, because the summary may be updated after the profile is already shown again.
        app.waitUntil("the profile shows the new name") { summary("pref_device_name") == "Desk phone 2" }
    }

    @Test
    fun theEmailIsSavedOnTheServer() = profile {
        tapPreference("pref_email")
        waitFor(R.id.change_email_screen)
        view<EditText>(R.id.email_edit_text).setText("new.address@example.com")
        shadowOf(activity).clickMenuItem(R.id.menu_save)
        waitFor(R.id.profile)
        app.waitUntil("the server has the new email") {
            // The user's document is keyed by the stub account's userId, and the email is a
            // top-level field.
            app.server.store.get(app.server.kazoo.col("users"), app.server.account.userId)?.get("email")?.asString == "new.address@example.com"
        }
        // The profile reads it back from the server when it is shown again.
        back()
        waitFor(R.id.more_screen)
        tapPreference("profile_key")
        waitFor(R.id.profile)
        app.waitUntil("the profile shows the new email") { summary("pref_email") == "new.address@example.com" }
        assertEquals("new.address@example.com", summary("pref_email"))
    }

    @Test
    fun thePasswordIsChangedOnTheServerAndTakenAtTheNextSignIn() = profile {
        tapPreference("pref_change_password")
        waitFor(R.id.change_password_screen)
        // Validation errors show on this layout, not on the EditText.
        val newPassword = view<TextInputLayout>(R.id.newPasswordInputLayout)
        // The screen checks what is typed once the typing pauses, on the main thread's clock.
        fun checked(done: () -> Boolean) = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }
        view<EditText>(R.id.currPswEditText).setText(strongPasswordAccount.password)
        // This text has no uppercase letter, so the expected error is the no-uppercase one.
        view<EditText>(R.id.newPswEditText).setText("weak#password1")
        app.waitUntil("the too-weak password is refused", done = checked {
            newPassword.error?.toString() == activity.getString(R.string.PasswordNoUppercaseLetterError) })
        // NEW_PASSWORD has upper and lower case, digits and a symbol; once confirmed, the layout's
        // error must clear to null.
        view<EditText>(R.id.newPswEditText).setText(NEW_PASSWORD)
        view<EditText>(R.id.confirmPswEditText).setText(NEW_PASSWORD)
        app.waitUntil("the new password is taken", done = checked { newPassword.error == null })
        shadowOf(activity).clickMenuItem(R.id.menu_save)
        // Kept outside the lambda so the dialog found while polling can be used after the wait.
        var dialog: Dialog? = null
        // The success is read from the latest shown dialog's message, which must equal the success
        // string; the 30 s limit allows for the server round trip.
        app.waitUntil("the password is changed", 30_000) {
            dialog = ShadowDialog.getLatestDialog()
            dialog?.isShowing == true && dialog?.findViewById<TextView>(android.R.id.message)?.text == activity.getString(R.string.PasswordWasSuccessfullyChanged)
        }
        // The stub server now holds the new password, before the dialog is dismissed.
        assertEquals(NEW_PASSWORD, app.server.password)
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(R.id.profile)

        // The next sign-in, through the form, takes the new password.
        LoginInteractor.instance.logout()
        // A throw from getCurrentAccount counts as signed out, just like null.
        app.waitUntil("the user is signed out") { runCatching { LoginInteractor.instance.getCurrentAccount() }.getOrNull() == null }
        // Started with the package's launch intent, as the launcher would start it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, activity.packageManager.getLaunchIntentForPackage(activity.packageName)).setup().get()
        val screen = LoginScreen(login, (login.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController)
        // The app may open on the start screen or straight on the form; only the start screen
        // needs its login button tapped.
        app.waitUntil("the start screen or the form") { screen.destination in setOf(R.id.login_start_screen, R.id.login_by_phone_screen) }
        if (screen.destination == R.id.login_start_screen) screen.view<View>(R.id.login_button).tap()
        app.waitUntil("the sign-in form") { screen.destination == R.id.login_by_phone_screen }
        // takeLast(10) keeps the national digits, so +14155550177 becomes 4155550177.
        screen.view<EditText>(R.id.login_field).setText(app.server.account.phoneNumber.takeLast(10))
        screen.view<EditText>(R.id.extension_field).setText(app.server.account.extension)
        screen.view<EditText>(R.id.password_field).setText(NEW_PASSWORD)
        // The login entry is a wrapper; the view that takes the click is its inner button.
        val button = screen.view<View>(R.id.login_button).findViewById<View>(R.id.button)!!
        app.waitUntil("the login button is enabled") { button.isEnabled }
        button.performClick()
        // The terms were accepted at the first sign-in: the app goes on to Home.
        app.waitUntil("Home is started", 30_000) {
            // Each poll drains the started activities until none are left; any stops at the first
            // HomeActivity.
            generateSequence { shadowOf(login).nextStartedActivity }.any { it.component?.className == HomeActivity::class.java.name }
        }
        // Signing in with the new password made the stub account current again.
        assertEquals(app.server.account.accountId, LoginInteractor.instance.getCurrentAccount()?.accountId)
    }

    @Test
    fun logOutFromTheProfileSignsTheUserOut() = profile {
        tapPreference("pref_logout")
        var dialog: Dialog? = null
        // Once the question shows, the positive button confirms the logout.
        app.waitUntil("the logout question") { dialog = ShadowDialog.getLatestDialog(); dialog?.isShowing == true }
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitUntil("the user is signed out") { runCatching { LoginInteractor.instance.getCurrentAccount() }.getOrNull() == null }
    }

    companion object {
        /**
         * Used both to change the password and to sign in again.
         */
        const val NEW_PASSWORD = "Changed#Pass2025"
    }
}
