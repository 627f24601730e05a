/*
 * Drives Home's bottom navigation on a stubbed server. After reaching Home, the test waits for the
 * recents screen. It then clicks tab items one at a time and waits for each one's fragment to be
 * resumed with that item selected. The fourth menu item is read at run time, so the expected
 * screen follows whichever id the account's menu puts there. A second Home, launched with the
 * inbound-fax action, must open on the faxes, and a later new intent must move it to More.
 */
package com.dortevik.mobile.v2.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.contacts.UnitedContactsFragment
import com.dortevik.mobile.ui.faxes.v2.FaxesBoxesFragment
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.home.VIEW_MORE_TAB_ACTION
import com.dortevik.mobile.ui.keypad.view.KeypadFragment
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.settings.MoreFragmentV2
import com.dortevik.mobile.ui.threads.view.ThreadsFragmentV2
import com.dortevik.mobile.ui.voicemails.list.view.BoxesVoicemailsFragment
import com.dortevik.mobile.v2.recent.view.RecentFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {

    @Test
    fun eachTabOfTheBottomNavigationShowsItsScreen() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val home = app.reachHome()
            app.settleUntil("Home opens on the recents") { home.shownFragment() is RecentFragment }
            val nav = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
            // The fourth item is the slot the account's features give to messages or voicemail.
            val slot = nav.menu.getItem(3).itemId
            // Any id other than messages is taken as the voicemail slot, so the threads screen is
            // expected only when the slot is messages.
            val slotScreen: KClass<*> = if (slot == R.id.messages) ThreadsFragmentV2::class else BoxesVoicemailsFragment::class
            fun showsTabs(tabs: List<Pair<Int, KClass<*>>>) {
                for ((item, screen) in tabs) {
                    nav.findViewById<View>(item)!!.performClick()
                    // Both the type and the resumed state must hold, so a fragment that is added
                    // but not yet resumed does not end the wait; the selected item is checked only
                    // after that.
                    app.settleUntil("the ${screen.simpleName} tab") {
                        screen.isInstance(home.shownFragment()) && home.shownFragment()!!.isResumed
                    }
                    assertEquals(item, nav.selectedItemId)
                }
            }
            // Clicks run in list order: the keypad, then the slot, then back to home, each
            // starting from the previous tab's screen.
            showsTabs(listOf(R.id.keypad to KeypadFragment::class, slot to slotScreen, R.id.home to RecentFragment::class))
            // Home's app bar holds the do-not-disturb banner with its text inside it.
            val banner = home.findViewById<View>(R.id.dnd_toolbar)!!
            // The text view's direct parent must be the banner view itself, not some view nested
            // inside it.
            assertEquals(banner, (banner.findViewById<TextView>(R.id.dnd_text)!!.parent as View))

            // A received fax's notification opens Home on the faxes.
            val ctx = RuntimeEnvironment.getApplication()
            // setup() takes the new activity through create, start and resume, so its navigation
            // handles the action as it launches.
            val faxHome = Robolectric.buildActivity(HomeActivity::class.java,
                Intent(ctx, HomeActivity::class.java).setAction("com.dortevik.office2.VIEW_INBOUND_FAX_ACTION")).setup()
            app.settleUntil("the faxes screen") { faxHome.get().shownFragment() is FaxesBoxesFragment }

            // These clicks still go to the first Home's bottom navigation and are checked against
            // that activity's shown fragment, not the fax Home.
            showsTabs(listOf(R.id.contacts to UnitedContactsFragment::class, R.id.more to MoreFragmentV2::class))
            // The banner's tap (an intent to the open Home) moves it to the More tab.
            faxHome.newIntent(Intent(ctx, HomeActivity::class.java).setAction(VIEW_MORE_TAB_ACTION))
            // newIntent delivers the action to the already running fax Home, so More must come
            // from its new-intent handling rather than from a fresh launch.
            app.settleUntil("the More tab") { faxHome.get().shownFragment() is MoreFragmentV2 }
        }
    }
}
