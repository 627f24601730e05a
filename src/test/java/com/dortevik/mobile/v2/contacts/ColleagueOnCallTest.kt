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
 * A class of its own: the app's presence manager subscribes to the server's events once per
 * process (see ColleaguePresenceTest).
 */
@RunWith(RobolectricTestRunner::class)
class ColleagueOnCallTest {

    @Test
    fun aColleagueInACallShowsOnACallUntilTheCallEnds() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.addCompanyUser("Ines", "Duarte", "214")
            val tab = app.openContactsTab()
            tab.waitForList(R.id.company_contacts_list, "company", "Ines Duarte")
            val onCall = tab.home.getString(R.string.OnCall)
            assertFalse(tab.listTexts(R.id.company_contacts_list).contains(onCall))
            // Ines takes a call: the server gets her channel.
            val channels = app.server.kazoo.col("channels")
            val channel = app.server.addDocument("channels", jsonObj("uuid" to "ines-call", "presence_id" to "214@127.0.0.1"))
            app.waitUntil("the company list shows Ines on a call") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                tab.listTexts(R.id.company_contacts_list).contains(onCall)
            }
            // The call ends. The app reads the channels at most once in the config's 50 s.
            app.server.store.delete(channels, channel.str("id")!!)
            app.waitUntil("the company list no longer shows Ines on a call", timeoutMs = 80_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                !tab.listTexts(R.id.company_contacts_list).contains(onCall)
            }
        }
    }
}
