/*
 * Signs in against a stub server, opens a conversation with +14155550111, picks Details from the
 * menu and waits for the details list to show the Recipients heading and that number. The number
 * is compared by its digits alone and only at the end, so "+1 (415) 555-0111" becomes
 * "14155550111" and still matches.
 */
package com.dortevik.mobile.v2.messaging

import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A conversation's details (in a JVM of its own: the app is signed in once per process). */
@RunWith(RobolectricTestRunner::class)
class ThreadDetailsTest {

    @Test
    fun theThreadDetailsShowTheParticipants() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val (home, _) = app.openConversation("+14155550111", "Are you in the office?")

            // The conversation's Details menu item.
            shadowOf(home).clickMenuItem(R.id.action_thread_details)
            // The fragment is matched by its simple class name, so this wait does not need a
            // reference to that class.
            app.waitUntil("the thread details") { home.shownFragment()?.javaClass?.simpleName == "ThreadDetailsFragment" }
            val list = home.shownFragment()!!.requireView().findViewById<RecyclerView>(R.id.thread_contacts_list)!!
            app.waitShowing("the participant is shown", { list }) {
                // The list's texts are read again on each poll, so rows bound after the first
                // check are still seen.
                list.texts().contains(home.getString(R.string.Recipients)) && list.texts().any { it.filter(Char::isDigit).endsWith("4155550111") }
            }
        }
    }
}
