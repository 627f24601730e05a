/*
 * Exercises sign-in through the real login form of LoginActivity against a stub server, checking
 * where navigation lands and which account the login interactor holds. openForm launches the
 * activity, points the app at the stub and brings up the phone or name form. signIn fills that
 * form and taps its button, and openDeviceList builds on both to reach the device-limit list. The
 * activity and nav host are kept in fields so the helpers and tests share them. Views are found by
 * id, or through texts and shown by walking the view tree and the fragment manager.
 */
package com.dortevik.mobile.ui.login.signin

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.login.interactors.LoginInteractor
import com.dortevik.android.asl.appstate.AppStateManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.appstate.featuretoggles.FeatureToggles
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.BuildConfig
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.devices.view.DeviceListFragment
import com.dortevik.mobile.ui.login.legal.view.LoginLegalActivity
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import com.dortevik.stubs.server.StubAccount
import com.dortevik.stubs.server.jsonObj
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Sign-in through the real login form on the stub server. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * These are the two destinations a sign-in form can be; without LOGIN_BY_PHONE, the name form
     * is the one reached.
     */
    private val forms = setOf(R.id.login_by_phone_screen, R.id.login_by_name_screen)
    /**
     * openForm, or a test, sets these before the helpers read them; lateinit throws if they are
     * read first.
     */
    private lateinit var activity: LoginActivity
    private lateinit var host: NavHostFragment

    /** Launches the app, points it at the stub server and opens the form from the start screen. */
    private fun openForm(app: AppOnStubServer, onStarted: () -> Unit = {}) {
        val ctx = RuntimeEnvironment.getApplication()
        // A phone has an id of its own; the app names its device on the server by it.
        android.provider.Settings.Secure.putString(ctx.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "this-phone")
        val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
        // setup() takes the activity through create, start and resume, so the nav host exists.
        activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The app keeps its managers between the tests of this JVM: once it has started, it opens the form itself.
        app.waitUntil("the start screen or the form") { host.navController.currentDestination?.id in forms + R.id.login_start_screen }
        app.pointAppAtStubServers()
        // onStarted runs after the app is pointed at the stub but before the login button is
        // pressed. Any change it makes, such as removing a feature, is therefore in place when the
        // form is chosen.
        onStarted()
        // Only the start screen needs the tap; if the app has already opened the form, the click
        // is skipped.
        if (host.navController.currentDestination?.id == R.id.login_start_screen) {
            host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.login_button)!!.performClick()
        }
        // Waiting for the fragment to be resumed, not only for the destination, makes sure signIn
        // can read its view.
        app.waitUntil("the login form") {
            host.navController.currentDestination?.id in forms &&
                host.childFragmentManager.primaryNavigationFragment?.isResumed == true
        }
    }

    /** Types the credentials into the form and taps its login button. */
    private fun signIn(app: AppOnStubServer, login: String, password: String) {
        // This relies on openForm having left a form as the primary navigation fragment.
        val form = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        form.findViewById<EditText>(R.id.login_field)!!.setText(login)
        // The extension always comes from the stub account, whatever login is typed.
        form.findViewById<EditText>(R.id.extension_field)!!.setText(app.server.account.extension)
        form.findViewById<EditText>(R.id.password_field)!!.setText(password)
        // The form's login button passes clicks and its enabled state to the button inside it.
        val button = form.findViewById<View>(R.id.login_button)!!.findViewById<View>(R.id.button)!!
        // Tapping a disabled button would do nothing, so the test waits for the form to enable it
        // after the fields are filled.
        app.waitUntil("the login button is enabled") { button.isEnabled }
        button.performClick()
    }

    /** Signs the account out again, as the app keeps it between the tests of this JVM. */
    @After
    fun signOut() {
        // runCatching drops any exception the logout throws, so cleanup cannot fail the test.
        runCatching { LoginInteractor.instance.logout() }
    }

    /**
     * Collects the text of every TextView in tree order, depth first. Buttons and edit texts are
     * TextViews, so their labels and contents are included; the explanation and success screens
     * are compared with this list as a whole.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first resumed fragment of type T; reified T lets filterIsInstance check the
     * class at run time. The default manager holds the nav host's children, while the device list
     * needs the activity's manager instead.
     */
    private inline fun <reified T : DialogFragment> shown(fragments: FragmentManager = host.childFragmentManager): T? =
        fragments.fragments.filterIsInstance<T>().firstOrNull { it.isResumed }

    @Test
    fun signInByNumberLeavesTheFormWithTheAccountStored() {
        AppOnStubServer(StubAccount(password = STRONG_PASSWORD)).use { app ->
            openForm(app)
            signIn(app, "6505550100", STRONG_PASSWORD)
            // The larger limit (30_000) covers the login's round trips; leaving both form ids is
            // the sign that the sign-in ended.
            app.waitUntil("the next login screen", 30_000) { host.navController.currentDestination?.id !in forms }
            // A strong password goes straight on to the terms and conditions screen.
            assertEquals(R.id.terms_and_conditions_screen, host.navController.currentDestination?.id)
            // The stored account must be the stub's own account.
            assertEquals(app.server.account.accountId, LoginInteractor.instance.getCurrentAccount()?.accountId)
        }
    }

    @Test
    fun passwordWithAnUmlautSignsIn() {
        // The credential is the MD5 of "extension:password" in UTF-8; "ü" and "ß" take two bytes each.
        AppOnStubServer(StubAccount(password = "Grüße-2024!")).use { app ->
            openForm(app)
            signIn(app, "6505550100", "Grüße-2024!")
            app.waitUntil("the next login screen", 30_000) { host.navController.currentDestination?.id !in forms }
            assertEquals(R.id.terms_and_conditions_screen, host.navController.currentDestination?.id)
            assertEquals(app.server.account.accountId, LoginInteractor.instance.getCurrentAccount()?.accountId)
        }
    }

    @Test
    fun theStartScreenNamesItsWaysToSignIn() {
        AppOnStubServer(StubAccount(password = STRONG_PASSWORD)).use { app ->
            val ctx = RuntimeEnvironment.getApplication()
            activity = Robolectric.buildActivity(LoginActivity::class.java, ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!).setup().get()
            host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            app.waitUntil("the start screen") { host.navController.currentDestination?.id == R.id.login_start_screen }
            val start = host.childFragmentManager.primaryNavigationFragment!!.requireView()
            val words = { id: Int -> start.findViewById<TextView>(id)!!.text.toString() }
            assertEquals("Sign in", words(R.id.login_button))
            assertEquals("Sign in with email", words(R.id.login_email_button))
            assertEquals("Change access code", words(R.id.change_access_code_button))
            // The button that says "Sign in" opens the sign-in form.
            app.pointAppAtStubServers()
            // FIND_VIEWS_WITH_TEXT matches any text that contains the search words, ignoring case,
            // so "Sign in with email" is found too. single keeps the one whose text is exactly
            // "Sign in" and fails unless there is exactly one.
            ArrayList<View>().also { start.findViewsWithText(it, "Sign in", View.FIND_VIEWS_WITH_TEXT) }
                .single { (it as TextView).text.toString() == "Sign in" }.performClick()
            app.waitUntil("the sign-in form") { host.navController.currentDestination?.id in forms }
        }
    }

    @Test
    fun signInByNameLeavesTheFormWithTheAccountStored() {
        AppOnStubServer(StubAccount(password = STRONG_PASSWORD)).use { app ->
            val restore = mutableListOf<() -> Unit>()
            // The finally block undoes the feature change even if an assertion fails, since the
            // app's state outlives the test.
            try {
                openForm(app) { restore += withoutFeature(Feature.LOGIN_BY_PHONE) }
                // With LOGIN_BY_PHONE removed, the form reached is the name form.
                assertEquals(R.id.login_by_name_screen, host.navController.currentDestination?.id)
                signIn(app, app.server.account.userName, STRONG_PASSWORD)
                // The terms open as their own activity here.
                app.waitUntil("the next login screen", 30_000) { shadowOf(activity).peekNextStartedActivity() != null }
                assertEquals(LoginLegalActivity::class.java.name, shadowOf(activity).peekNextStartedActivity()!!.component?.className)
                assertEquals(app.server.account.accountId, LoginInteractor.instance.getCurrentAccount()?.accountId)
            } finally {
                restore.forEach { it() }
            }
        }
    }

    /**
     * Makes the app run as a build without [feature]; returns what undoes it (the toggles come from the build
     * config; sign-in by name is the form of the builds without LOGIN_BY_PHONE).
     */
    private fun withoutFeature(feature: Feature): () -> Unit {
        val appState = ServiceManager.getInstance().getManagerV2("app_state") as AppStateManager
        // featureToggles is a private field, so it is read and replaced by reflection; kept holds
        // the original for the undo.
        val toggles = AppStateManager::class.java.getDeclaredField("featureToggles").apply { isAccessible = true }
        val kept = toggles.get(appState)
        // The new toggles are the build's enabled features minus the one whose key matches
        // feature.
        toggles.set(appState, FeatureToggles(BuildConfig.ENABLED_FEATURES.filter { it != feature.key }))
        // Calling the returned function puts the original toggles back.
        return { toggles.set(appState, kept) }
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersMessage() {
        AppOnStubServer(StubAccount(password = STRONG_PASSWORD)).use { app ->
            openForm(app)
            signIn(app, "6505550100", "Wrong#Pass2024")
            // The web API's answer (code 665) is shown as the server wrote it.
            app.waitUntil("the refusal is shown", 30_000) { "invalid credentials" in texts(activity.window.decorView) }
            // A refusal leaves the user on the phone form with nobody signed in.
            assertEquals(R.id.login_by_phone_screen, host.navController.currentDestination?.id)
            assertNull(LoginInteractor.instance.getCurrentAccount())
        }
    }

    /** Signs in as a user whose two other phones fill the device limit; returns those phones and the device list shown. */
    private fun openDeviceList(app: AppOnStubServer): Pair<List<JsonObject>, RecyclerView> {
        // The per-user limit is set to 2 and two devices for the same user are added, so the limit
        // is already full when this phone signs in.
        app.server.kazoo.maxDevicesPerUser = 2
        val others = (1..2).map { n -> app.server.addDocument("devices", jsonObj("name" to "mobile", "owner_id" to app.server.account.userId,
            "device_type" to "sip_device", "enabled" to true, "hw_id" to "other-phone-$n", "extra_info" to jsonObj("dev_name" to "Phone $n"),
            "sip" to jsonObj("username" to "user$n", "password" to "pass$n"))) }
        openForm(app)
        signIn(app, "6505550100", STRONG_PASSWORD)
        // The form shows the list over the login screen.
        app.waitUntil("the device list", 30_000) { shown<DeviceListFragment>(activity.supportFragmentManager) != null }
        val list = shown<DeviceListFragment>(activity.supportFragmentManager)!!.requireView().findViewById<RecyclerView>(R.id.bottom_sheet_devices_list)!!
        // Waits until both phones are in the adapter and row 0 is laid out, so a test can click
        // into its view holder.
        app.waitUntil("the user's phones are listed") { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }
        return others to list
    }

    @Test
    fun tooManyDevicesOpensTheDeviceListAndUnlinkingOneSignsIn() {
        AppOnStubServer(StubAccount(password = STRONG_PASSWORD)).use { app ->
            val (others, list) = openDeviceList(app)
            // While the list is shown, no account is stored yet.
            assertNull(LoginInteractor.instance.getCurrentAccount())
            // The user unlinks a phone; the sign-in goes on with what the form holds, without a second tap.
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.device_unlink)!!.performClick()
            app.waitUntil("the next login screen", 30_000) { host.navController.currentDestination?.id !in forms }
            // After the unlink, the flow ends on the terms and conditions screen, like a plain
            // sign-in.
            assertEquals(R.id.terms_and_conditions_screen, host.navController.currentDestination?.id)
            assertEquals(app.server.account.accountId, LoginInteractor.instance.getCurrentAccount()?.accountId)
            // Exactly one of the two other devices is still in the store: the unlinked one is gone
            // and the other stays.
            assertEquals(1, others.count { app.server.store.get(app.server.kazoo.col("devices"), it.get("id").asString) != null })
        }
    }

    @Test
    fun unlinkingAPhoneWhileTheServerIsUnreachableShowsTheServerError() {
        AppOnStubServer(StubAccount(password = STRONG_PASSWORD)).use { app ->
            val (_, list) = openDeviceList(app)
            // The phone loses its connection before the user unlinks one.
            app.server.stop()
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.device_unlink)!!.performClick()
            // The failure is reported as the app's common server error in a toast.
            app.waitUntil("the server error is shown") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.CommonServerError) }
            // Both phones stay listed after the failed unlink.
            assertEquals(2, list.adapter?.itemCount)
        }
    }

    @Test
    fun weakPasswordIsChangedThroughTheUpdateScreens() {
        // "secret" does not pass the complexity check, so the login asks for a new password
        // instead of going on.
        AppOnStubServer(StubAccount(password = "secret")).use { app ->
            openForm(app)
            signIn(app, "6505550100", "secret")
            app.waitUntil("the password explanation", 30_000) {
                shown<com.dortevik.mobile.ui.login.updatepassword.view.PasswordExplanationFragment>() != null
            }
            val explanation = texts(shown<com.dortevik.mobile.ui.login.updatepassword.view.PasswordExplanationFragment>()!!.requireView())
            // The list holds the title, the body and the button's label, in tree order.
            assertEquals(listOf("Update your password", "Your password must be updated before you can go on.", "Update password"), explanation)
            shown<com.dortevik.mobile.ui.login.updatepassword.view.PasswordExplanationFragment>()!!.requireView()
                .findViewById<View>(R.id.update_password_btn)!!.performClick()
            app.waitUntil("the password update screen") {
                shown<com.dortevik.mobile.ui.login.updatepassword.view.PasswordUpdateFragment>() != null
            }
            val update = shown<com.dortevik.mobile.ui.login.updatepassword.view.PasswordUpdateFragment>()!!.requireView()
            // The rule markers say what each one checks.
            assertEquals(listOf("10 to 64 characters", "A digit", "A lowercase letter", "An uppercase letter", "A special character"),
                listOf(R.id.lengthView, R.id.digitsView, R.id.lowerCaseView, R.id.upperCaseView, R.id.specialCharacterView)
                    .map { texts(update.findViewById(it)!!).single() })
            // The same strong password goes in both fields so the update button can be enabled.
            update.findViewById<EditText>(R.id.newPswEditText)!!.setText(STRONG_PASSWORD)
            update.findViewById<EditText>(R.id.confirmPswEditText)!!.setText(STRONG_PASSWORD)
            val button = update.findViewById<View>(R.id.update_password_btn)!!.findViewById<View>(R.id.button)!!
            app.waitUntil("the update button is enabled") { button.isEnabled }
            button.performClick()
            app.waitUntil("the success screen", 30_000) {
                shown<com.dortevik.mobile.ui.login.updatepassword.view.PasswordUpdateSuccessFragment>() != null
            }
            // The success screen shows its title, message and button label, in that order.
            assertEquals(listOf("Password updated", "You can now sign in with your new password.", "Got it"),
                texts(shown<com.dortevik.mobile.ui.login.updatepassword.view.PasswordUpdateSuccessFragment>()!!.requireView()))
            // The stub server's password is now the new one, so the change reached the server.
            assertEquals(STRONG_PASSWORD, app.server.password)
        }
    }

    companion object {
        /** A password that passes the app's complexity check, so no password change is asked for. */
        const val STRONG_PASSWORD = "Secure#Pass2024"
    }
}
