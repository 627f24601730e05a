package com.dortevik.mobile.v2.contacts

import android.os.Looper
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.stubs.server.jsonObj
import com.dortevik.stubs.server.str
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A class of its own: the app's presence manager is a process-wide singleton that subscribes to
 * the server's events once per process, so it follows only the first sign-in of a test JVM.
 */
@RunWith(RobolectricTestRunner::class)
class ColleaguePresenceTest {

    @Test
    fun aColleaguesDoNotDisturbSwitchedOnTheServerShows() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.addCompanyUser("Carol", "Clark", "102")
            val carol = app.server.store.list(app.server.kazoo.col("users")).first { it.str("username") == "carol.clark" }.str("id")
            val phone = app.server.addDocument("devices", jsonObj("name" to "Carol's desk phone", "owner_id" to carol, "enabled" to true))
            val tab = app.openContactsTab()
            tab.waitForList(R.id.company_contacts_list, "company", "Carol Clark")
            val dnd = tab.home.getString(R.string.DoNotDisturb)
            assertFalse(tab.listTexts(R.id.company_contacts_list).contains(dnd))
            // Carol switches do-not-disturb on at her desk phone: the server's event brings it.
            app.server.store.patch(app.server.kazoo.col("devices"), phone.str("id")!!, jsonObj("do_not_disturb" to jsonObj("enabled" to true)))
            // The screens take presence at most every 5 s of the app's clock, which runs here as
            // the test lets it.
            app.waitUntil("the company list shows Carol in do-not-disturb") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                tab.listTexts(R.id.company_contacts_list).contains(dnd)
            }
        }
    }
}
