package com.dortevik.mobile.ui.login.main.view

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.mobile.OomaMobileApp
import com.dortevik.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app starts as the device starts it: the manifest's Application and the launcher intent,
 * which resolves through the enabled icon alias to LoginActivity, whose login graph opens on the
 * loading screen.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherStartTest {
    @Test
    fun launcherOpensTheLoginFlowOnItsLoadingScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is OomaMobileApp)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val target = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.targetActivity
        assertEquals(LoginActivity::class.java.name, target)

        val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.login_loading_screen, host.navController.currentDestination?.id)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loading_progress)!!.visibility)
    }
}
