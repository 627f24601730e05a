package com.dortevik.mobile.v2.settings

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.home.HomeActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.tap
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Home's navigation host, its controller and the screen it shows. */
class HomeScreen(val app: AppOnStubServer, val activity: HomeActivity) {
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    val nav: NavController get() = host.navController
    val fragment: Fragment? get() = host.childFragmentManager.primaryNavigationFragment

    /** Waits until [destination] is shown and resumed; returns its fragment. */
    fun waitFor(destination: Int, what: String = activity.resources.getResourceEntryName(destination)): Fragment {
        app.waitUntil(what) { nav.currentDestination?.id == destination && fragment?.isResumed == true && fragment?.view != null }
        return fragment!!
    }

    /** Taps the More tab of the bottom bar and waits for the settings list. */
    fun openMore(): PreferenceFragmentCompat {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.findViewById<View>(R.id.more)!!.performClick()
        return waitFor(R.id.more_screen) as PreferenceFragmentCompat
    }

    /** Taps the entry [key] of the preference screen now shown. */
    fun tapPreference(key: String) {
        val pref = (fragment as PreferenceFragmentCompat).findPreference<Preference>(key) ?: throw AssertionError("no preference $key")
        app.waitUntil("$key is shown") { pref.isVisible && pref.isEnabled }
        pref.performClick()
    }

    /** Goes back as the system back button does. */
    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
    }

    fun <T : View> view(id: Int): T = fragment!!.requireView().findViewById<T>(id) ?: throw AssertionError("no view ${activity.resources.getResourceEntryName(id)}")
}

/**
 * Reaches Home as reachHome does.
 */
fun AppOnStubServer.reachSettingsHome(): HomeScreen {
    val ctx = RuntimeEnvironment.getApplication()
    val home = reachHome()
    while (shadowOf(ctx).nextStartedActivity != null) Unit
    return HomeScreen(this, home)
}
