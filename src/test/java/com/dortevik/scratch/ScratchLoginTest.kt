package com.dortevik.scratch

import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ScratchLoginTest {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        AppOnStubServer().use { app ->
            val ctx = RuntimeEnvironment.getApplication()
            val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
            val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            runCatching { app.waitUntil("leaves loading") { host.navController.currentDestination?.id != R.id.login_loading_screen } }
            println("DEST1: " + host.navController.currentDestination)
            app.pointAppAtStubServers()
            println("POINTED")
            val name = activity.findViewById<EditText>(R.id.login_field)
            println("FIELDS: login=" + name + " ext=" + activity.findViewById<EditText>(R.id.extension_field) + " pw=" + activity.findViewById<EditText>(R.id.password_field))
            name?.setText(app.server.account.userName)
            activity.findViewById<EditText>(R.id.extension_field)?.setText(app.server.account.extension)
            activity.findViewById<EditText>(R.id.password_field)?.setText(app.server.account.password)
            activity.findViewById<android.view.View>(R.id.login_button)?.performClick()
            runCatching { app.waitUntil("leaves form", 15000) { host.navController.currentDestination?.id !in setOf(R.id.login_by_name_screen, R.id.login_by_phone_screen) } }
            println("DEST2: " + host.navController.currentDestination)
        }
    }
}
