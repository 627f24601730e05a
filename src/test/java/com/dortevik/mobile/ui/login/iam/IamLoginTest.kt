/*
 * Robolectric tests of the IAM (email) sign-in, run against the stub servers. Each test goes
 * through onStubServer, which starts the servers and signs the app out afterwards. openIamLogin
 * starts the login screen, points the config at the stub servers and taps the email button.
 * signInWithEmail plays the browser's part: it posts the sign-in form over HTTP and reopens
 * IamLoginActivity with the redirect it gets back. MemoryAndroidKeyStore is installed before every
 * test, so the app can create and find its AES keys; its keys live in one static map.
 */
package com.dortevik.mobile.ui.login.iam

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.login.iam.interactors.models.IamRoles
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import kotlinx.coroutines.runBlocking
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.iam.view.IamLoginActivity
import com.dortevik.mobile.ui.login.legal.view.LoginLegalActivity
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import com.dortevik.mobile.ui.login.password.view.ForgetPasswordFragment
import com.dortevik.mobile.ui.profileroles.view.ProfileRolesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.security.Key
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import java.net.URL
import java.net.URLEncoder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The IAM (email) sign-in from the start screen, on the stub servers. */
@RunWith(RobolectricTestRunner::class)
class IamLoginTest {

    @Before
    fun setUp() {
        // Runs before any test step, so the key store is registered before the app first asks for
        // an AndroidKeyStore key.
        MemoryAndroidKeyStore.install()
    }

    /**
     * Read anew on each use, because the current account changes as the app signs in and out.
     */
    private val account get() = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount

    /**
     * No registration is added here, and the app opens the terms directly rather than the roles
     * screen (compare pickingARoleSignsInWithIt).
     */
    @Test
    fun signInWithEmailGoesOnToTheTerms() = onStubServer { app ->
        val iam = signInWithEmail(app, app.server.account.email, app.server.account.password)

        app.waitUntil("the terms are opened") { shadowOf(iam).peekNextStartedActivity() != null }
        // nextStartedActivity, unlike peekNextStartedActivity, takes the intent off the queue.
        assertEquals(LoginLegalActivity::class.java.name, shadowOf(iam).nextStartedActivity.component?.className)
        assertTrue(account!!.isSso)
        assertEquals(1L, account!!.roleId)
    }

    /**
     * An email the stub servers do not know never reaches the browser step: the app shows the
     * Unathorized string and starts no activity.
     */
    @Test
    fun unknownEmailIsRefused() = onStubServer { app ->
        val iam = openIamLogin(app)
        iam.findViewById<EditText>(R.id.login_field)!!.setText("nobody@example.com")
        tapSignIn(iam)

        // The message is matched as the whole text of a shown TextView, so the expected string
        // must be exactly the resource's text.
        val message = iam.getString(R.string.Unathorized)
        app.waitUntil("the app says the credentials are wrong") { shows(iam, message) }
        assertEquals(null, shadowOf(iam).peekNextStartedActivity())
    }

    @Test
    fun forgottenPasswordSendsTheResetLink() = onStubServer { app ->
        val iam = openIamLogin(app)
        // The forgot-password button opens ForgetPasswordFragment inside the nav host; its view
        // exists only once the fragment has been created, hence the wait.
        iam.findViewById<View>(R.id.forgot_password_button)!!.performClick()
        app.waitUntil("the reset sheet is shown") { forgetPasswordSheet(iam)?.view != null }
        val sheet = forgetPasswordSheet(iam)!!.requireView()

        sheet.findViewById<EditText>(R.id.email_field)!!.setText(app.server.account.email)
        sheet.findViewById<View>(R.id.send_done_email_button)!!.performClick()

        // The expected text is the formatted string with the email filled in, so the check
        // compares the whole sentence the sheet shows.
        val sent = iam.getString(R.string.PasswordResetLinkSent, app.server.account.email)
        app.waitUntil("the sheet says the link was sent") { sheet.findViewById<TextView>(R.id.bottom_sheet_text)!!.text.toString() == sent }
    }

    @Test
    fun pickingARoleSignsInWithIt() = onStubServer { app ->
        val enterprise = app.server.iam.addRegistration("OE")
        val iam = signInWithEmail(app, app.server.account.email, app.server.account.password)

        app.waitUntil("the roles are offered") { shadowOf(iam).peekNextStartedActivity() != null }
        // Peeked before startedActivity takes the intent off the queue, because receiveResult
        // later needs this same intent to hand the result back to iam.
        val rolesIntent = shadowOf(iam).peekNextStartedActivity()
        val roles = app.startedActivity(iam, ProfileRolesActivity::class.java)
        val enterpriseName = roles.getString(R.string.AppMobileEnterprise)
        // Two rows: the account's own role and the one added above; the enterprise row is picked
        // by its app type text.
        app.waitUntil("both roles are listed") { rows(roles).size == 2 }
        rows(roles).single { it.findViewById<TextView>(R.id.app_type)!!.text.toString() == enterpriseName }
            .findViewById<View>(R.id.open_option)!!.performClick()

        app.waitUntil("the role is signed in") { roles.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(roles).resultCode)
        assertEquals(enterprise, account!!.roleId)
        // Robolectric does not pass the finished roles screen's result to iam by itself, so the
        // test delivers it.
        shadowOf(iam).receiveResult(rolesIntent, Activity.RESULT_OK, null)
        app.waitUntil("the terms are opened") { shadowOf(iam).peekNextStartedActivity() != null }
        assertEquals(LoginLegalActivity::class.java.name, shadowOf(iam).nextStartedActivity.component?.className)
    }

    @Test
    fun anExpiredTokenIsRenewed() = onStubServer { app ->
        val iam = signInWithEmail(app, app.server.account.email, app.server.account.password)
        app.waitUntil("the terms are opened") { shadowOf(iam).peekNextStartedActivity() != null }

        // The IAM access token expires: the server no longer takes it, so the next request gets 401.
        val expired = ApiTokenStore.getIamTokens()!!.accessToken
        app.server.tokens.revoke(expired)
        // The profile screen opens the roles screen; with no roles at hand it fetches them.
        val intent = Intent(iam, ProfileRolesActivity::class.java).putExtra("roles", IamRoles(emptyList()) as Parcelable)
        // The roles screen is built directly from this intent, and the roles request it makes is
        // the first to carry the refused token.
        val roles = Robolectric.buildActivity(ProfileRolesActivity::class.java, intent).setup().get()
        // One row means the fetch succeeded although the old token was refused, so the app renewed
        // the token before the list could fill.
        app.waitUntil("the roles are listed") { rows(roles).size == 1 }
        assertNotEquals(expired, ApiTokenStore.getIamTokens()!!.accessToken)
    }

    /** Runs [test] on the stub servers, then signs the app out (the app keeps its managers between tests). */
    private fun onStubServer(test: (AppOnStubServer) -> Unit) = AppOnStubServer().use { app ->
        try {
            test(app)
        } finally {
            // Sign-out runs even when the test fails, so the next test in the same process starts
            // signed out; runCatching keeps a failing sign-out from hiding the test's own failure.
            runCatching { runBlocking { (ServiceManager.getInstance().getManager("login") as ILoginManager).logoutSilent() } }
        }
    }

    /** Launches the app, points it at the stub servers and opens the email sign-in from the start screen. */
    private fun openIamLogin(app: AppOnStubServer): IamLoginActivity {
        val ctx = RuntimeEnvironment.getApplication()
        // The manifest's launcher intent, so the login screen starts as it does from the home
        // screen.
        val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
        val login = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        val host = login.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Called after setup, because the login screens load the app config and
        // pointAppAtStubServers waits until it is loaded.
        app.pointAppAtStubServers()
        // Waits for the visible email button as well as the destination, so the click below lands
        // on a shown button.
        app.waitUntil("the start screen") {
            host.navController.currentDestination?.id == R.id.login_start_screen &&
                login.findViewById<View>(R.id.login_email_button)?.visibility == View.VISIBLE
        }
        login.findViewById<View>(R.id.login_email_button)!!.performClick()
        app.waitUntil("the email sign-in is started") { shadowOf(login).peekNextStartedActivity() != null }
        // startedActivity checks that the started intent is for IamLoginActivity and keeps its
        // controller for later lifecycle steps.
        return app.startedActivity(login, IamLoginActivity::class.java)
    }

    /**
     * Types the email and taps Sign in; the app opens the identity provider's page in a browser,
     * where the user signs in; the browser hands the redirect (with the code) back to the app's
     * IAM sign-in screen, which is returned.
     */
    private fun signInWithEmail(app: AppOnStubServer, email: String, password: String): IamLoginActivity {
        val iam = openIamLogin(app)
        iam.findViewById<EditText>(R.id.login_field)!!.setText(email)
        tapSignIn(iam)
        // Tapping Sign in starts an ACTION_VIEW intent whose data is the identity provider's page
        // address.
        app.waitUntil("the sign-in page is opened") { shadowOf(iam).peekNextStartedActivity() != null }
        val page = shadowOf(iam).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        val redirect = browserSignIn(page.dataString!!, email, password)
        // A new IamLoginActivity is built from the redirect, as the browser's VIEW intent would
        // start it; this instance handles the code and is returned.
        return Robolectric.buildActivity(IamLoginActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup().get()
    }

    private fun tapSignIn(iam: IamLoginActivity) {
        val button = iam.findViewById<View>(R.id.login_button)!!
        // Asserted so that a disabled button fails the test here instead of the click doing
        // nothing.
        assertTrue(button.isEnabled)
        // The click goes to the inner view of the progress button, the one that takes taps.
        button.findViewById<View>(R.id.button)!!.performClick()
    }

    /** What the browser does on the sign-in page: posts the form and follows the page on to the redirect. */
    private fun browserSignIn(pageUrl: String, email: String, password: String): String {
        val http = URL(pageUrl).openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // Both fields are URL-encoded so that characters such as @ and # in the email or password
        // reach the server intact.
        http.outputStream.use { it.write("loginId=${URLEncoder.encode(email, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}".toByteArray()) }
        assertEquals(200, http.responseCode)
        val html = http.inputStream.bufferedReader().readText()
        // Takes the text after the first url= up to the next double quote; for
        // content="0;url=X?code=1" it yields X?code=1. With no match the !! fails the test.
        return Regex("url=([^\"]+)").find(html)!!.groupValues[1]
    }

    private fun forgetPasswordSheet(iam: AppCompatActivity): ForgetPasswordFragment? {
        val host = iam.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The sheet lives in the nav host's child fragment manager, not the activity's; null until
        // it has been added.
        return host.childFragmentManager.fragments.filterIsInstance<ForgetPasswordFragment>().firstOrNull()
    }

    private fun rows(roles: ProfileRolesActivity): List<View> {
        val list = roles.findViewById<ViewGroup>(R.id.roles_list)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // The list is measured and laid out by hand at 1080x1920 so that it creates its rows;
        // without this the row count could stay 0 and the waits would time out.
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Whether a view of the activity's windows shows [text] (a snackbar is one of them). */
    private fun shows(activity: Activity, text: String): Boolean {
        // A view counts only when isShown, so matching text in a hidden view does not; the search
        // goes depth-first over the decor view.
        fun View.has(): Boolean = (this is TextView && this.text.toString() == text && isShown) ||
            (this is ViewGroup && (0 until childCount).any { getChildAt(it).has() })
        return activity.window.decorView.has()
    }
}

/**
 * Android's key store ("AndroidKeyStore"), which the JVM lacks: keeps the app's AES keys in memory,
 * so that the encrypted preferences (where the app keeps the IAM tokens) work under Robolectric.
 */
class MemoryAndroidKeyStore : Provider("AndroidKeyStore", 1.0, "Android key store in memory") {
    init {
        // Registers the store and the AES generator under the names the app asks for, so
        // KeyStore.getInstance and KeyGenerator.getInstance with this provider reach them.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        /**
         * Keys come from the companion's static map, so a key that Generator made is found here by
         * its alias.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        /**
         * Only secret keys are kept, so every certificate lookup returns null or false.
         */
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        /**
         * A fresh date on each call; no creation time is recorded.
         */
        override fun engineGetCreationDate(alias: String?): Date = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
        /**
         * Only Key objects can be stored; encoded key bytes and certificates are refused.
         */
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) = throw KeyStoreException("not supported")
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw KeyStoreException("not supported")
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = alias in keys
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = alias in keys
        override fun engineIsCertificateEntry(alias: String?): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        /**
         * Nothing is saved or read: the map in memory is the whole store, so load(null) succeeds.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class Generator : KeyGeneratorSpi() {
        /**
         * Set by the init that takes parameters; generateKey requires that init first.
         */
        private var spec: KeyGenParameterSpec? = null
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        /**
         * The cast accepts only a KeyGenParameterSpec; any other spec throws ClassCastException.
         */
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineGenerateKey(): SecretKey {
            // Uses the JVM's own AES generator; a key size of 0 or less becomes 256, so 128 stays
            // 128 and 0 gives 256.
            val key = KeyGenerator.getInstance("AES").apply { init(spec!!.keySize.takeIf { it > 0 } ?: 256) }.generateKey()
            // Stored under the spec's alias, so the app later finds the key through the KeyStore
            // by that alias.
            keys[spec!!.keystoreAlias] = key
            return key
        }
    }

    companion object {
        /**
         * Static, so keys outlive provider instances and stay across the tests that share this
         * class.
         */
        private val keys = HashMap<String, Key>()

        /** Puts this key store in place of any earlier one (each Robolectric sandbox loads its own classes); the keys stay, as on a device. */
        fun install() {
            // Removing by name first drops a provider that an earlier sandbox left, whose class
            // differs; otherwise addProvider would return -1 and keep the old one.
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(MemoryAndroidKeyStore())
        }
    }
}
