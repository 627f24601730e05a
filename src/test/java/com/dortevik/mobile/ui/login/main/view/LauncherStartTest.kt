package com.dortevik.mobile.ui.login.main.view

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.mobile.BuildConfig
import com.dortevik.mobile.OomaMobileApp
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app starts as the device starts it: the manifest's Application and the launcher intent,
 * which resolves through the enabled icon alias to LoginActivity, whose login graph opens on the
 * loading screen; once the app config is loaded, the start screen shows the app's version.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherStartTest {
    @Test
    fun launcherOpensTheLoginFlowOnItsLoadingScreenThenTheStartScreen() = AppOnStubServer().use { stub ->
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is OomaMobileApp)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val target = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.targetActivity
        assertEquals(LoginActivity::class.java.name, target)

        val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()

        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.login_loading_screen, host.navController.graph.startDestinationId)
        stub.pointAppAtStubServers()
        stub.waitUntil("the start screen shows") {
            host.navController.currentDestination?.id == R.id.login_start_screen && activity.findViewById<View>(R.id.login_version) != null }
        assertEquals(BuildConfig.VERSION_NAME, activity.findViewById<TextView>(R.id.login_version)!!.text.toString())
    }
}
