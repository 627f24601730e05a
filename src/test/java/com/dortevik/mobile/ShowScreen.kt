package com.dortevik.mobile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import com.dortevik.stubs.server.StubAccount
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric (its host here) on the stub servers: starts them, boots the
 * Application and the manifest's launcher activity, or the activity named by -Dscreen=<class>,
 * points the app config at the stub servers, prints the views and texts that the screen shows and
 * saves a picture of it to target/screen.png. With -Dsignin=<name> it first signs in as <name>
 * through the real sign-in form (the stub servers' account gets that name), so that -Dscreen can
 * show screens behind the login; without -Dscreen it then shows the screen the app went to. Not
 * matched by surefire's default includes, so `mvn test` skips it; the README gives the command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowScreen {
    @Test
    fun show() {
        val signin = System.getProperty("signin")?.takeIf { it.isNotBlank() }
        AppOnStubServer(if (signin != null) StubAccount(userName = signin, password = "Secure#Pass2024") else StubAccount()).use { stub ->
            val app = RuntimeEnvironment.getApplication()
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no launcher activity in the manifest")
            val screen = System.getProperty("screen")?.takeIf { it.isNotBlank() }?.let { Intent().setClassName(app, it) }
            println("stub server: ${stub.server.baseUrl}")
            val activity = if (signin != null) {
                val after = signIn(stub, launcher)
                if (screen != null) launch(screen) else after
            } else {
                launch(screen ?: launcher).also {
                    // The login screens load the app config; other screens may not, and then the
                    // app keeps the addresses it has.
                    runCatching { stub.pointAppAtStubServers() }
                        .onFailure { println("app config not loaded, not pointed at the stub server: ${it.message}") }
                    // The login screens load again on the new addresses: show where they go.
                    (it as? LoginActivity)?.let { login ->
                        val nav = (login.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
                        runCatching { stub.waitUntil("the login screens have loaded") { nav.currentDestination?.id != R.id.login_loading_screen } }
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle()
            println("application: ${app.javaClass.name}, screen: ${activity.javaClass.name}, title: ${activity.title}")
            val root = activity.window.decorView
            dump(root, 0)
            save(root, File(System.getProperty("screen.png", "target/screen.png")))
        }
    }

    private fun launch(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        val target = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.targetActivity
            ?: intent.component!!.className
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(target) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().visible().get()
    }

    /**
     * Signs in through the login screens as a user does: the start screen's sign-in button when
     * it shows, then the form's fields and its button. Returns the activity the app shows next.
     */
    private fun signIn(stub: AppOnStubServer, launcher: Intent): Activity {
        val login = launch(launcher) as LoginActivity
        stub.pointAppAtStubServers()
        val nav = (login.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        val forms = setOf(R.id.login_by_name_screen, R.id.login_by_phone_screen)
        stub.waitUntil("a login screen shows") { nav.currentDestination?.id in forms + R.id.login_start_screen }
        if (nav.currentDestination?.id == R.id.login_start_screen) login.requireViewById<View>(R.id.login_button).performClick()
        stub.waitUntil("the sign-in form shows") { nav.currentDestination?.id in forms && login.findViewById<View>(R.id.login_field) != null }
        val account = stub.server.account
        // The by-number form takes the account's phone number, the by-name form its login name.
        val byNumber = nav.currentDestination?.id == R.id.login_by_phone_screen
        login.requireViewById<EditText>(R.id.login_field).setText(
            if (byNumber) account.phoneNumber.filter(Char::isDigit).takeLast(10) else account.userName)
        login.requireViewById<EditText>(R.id.extension_field).setText(account.extension)
        login.requireViewById<EditText>(R.id.password_field).setText(account.password)
        // The form's button is a progress button: the user taps the button inside it.
        login.requireViewById<View>(R.id.login_button).requireViewById<View>(R.id.button).performClick()
        val app = RuntimeEnvironment.getApplication()
        val started = { shadowOf(login).peekNextStartedActivity() ?: shadowOf(app).peekNextStartedActivity() }
        stub.waitUntil("the app leaves the sign-in form", 60_000) { nav.currentDestination?.id !in forms || started() != null }
        return started()?.let { launch(it) } ?: login
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    private fun save(root: View, file: File) {
        val w = root.width.takeIf { it > 0 } ?: 1080
        val h = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${file.absolutePath} (${w}x$h)")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(ShowScreen::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
