/*
 * Checks the recents screen against call logs seeded on a stubbed server before Home is reached.
 * The first test waits until the All page's adapter holds three items and reads the names by
 * scrolling each position into view. It then switches to the Missed tab, opens details from a
 * row's info button and calls back by tapping the row. The second test launches Home with the
 * call-logs action and expects the Missed page to be current. Started activities are read from
 * either the application's shadow or the activity's shadow.
 */
package com.dortevik.mobile.v2.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.testing.allowCalls
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.home.VIEW_CALL_LOGS_ACTION
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity
import com.dortevik.mobile.v2.recent.view.RecentFragment
import com.dortevik.mobile.v2.recent.view.calllog.AllCalllogsFragment
import com.dortevik.mobile.v2.recent.view.calllog.CalllogFragment
import com.dortevik.mobile.v2.recent.view.calllog.MissedCalllogsFragment
import com.dortevik.stubs.server.jsonObj
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** A phone's screen, on which the media buttons leave room for a few calls. */
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class RecentsTest {

    /** A call-log entry as the server keeps it (both its CDR fields and the app-facing ones). */
    private fun AppOnStubServer.addCall(name: String, number: String, type: String, seconds: Int, minutesAgo: Int) {
        // Start times count back from the current clock, so minutesAgo 30 gives a start 1,800,000
        // ms earlier; calls at 30, 20 and 10 minutes ago sort newest first as Cleo, Bob, Ann.
        val start = System.currentTimeMillis() - minutesAgo * 60_000L
        // The formatter's zone is pinned to UTC instead of the default zone, and the same string
        // fills both start_time and datetime.
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(start))
        // Anything but outgoing counts as inbound, so both incoming and missed calls do.
        val inbound = type != "outgoing"
        // direction is written opposite to inbound (incoming and missed get outbound, outgoing
        // gets inbound), only missed calls get NO_ANSWER, and the timestamp is seconds plus the
        // same fixed offset used elsewhere.
        server.addCallLog(jsonObj(
            "remote_name" to name, "remote_number" to number, "local_number" to server.account.phoneNumber,
            "type" to type, "duration" to seconds, "start_time" to utc, "datetime" to utc,
            "timestamp" to start / 1000 + 62_167_219_200L, "billing_seconds" to seconds,
            "direction" to if (inbound) "outbound" else "inbound",
            "caller_id_name" to name, "caller_id_number" to number, "callee_id_name" to name, "callee_id_number" to number,
            "from" to "$number@sip.local", "to" to "$number@sip.local", "inception_direction" to "inbound",
            "hangup_cause" to if (type == "missed") "NO_ANSWER" else "NORMAL_CLEARING"))
    }

    /**
     * Only children holding a contact_name view count, so other view types are skipped, and only
     * rows currently laid out as children are returned.
     */
    private fun CalllogFragment.rows(): List<View> {
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.contact_name) != null }
    }

    /**
     * Throws on a row without contact_name, which rows() already filters out.
     */
    private fun List<View>.names() = map { it.findViewById<android.widget.TextView>(R.id.contact_name)!!.text.toString() }

    /** The names of all the list's calls, each row scrolled into view as the user scrolls. */
    private fun AppOnStubServer.scrolledNames(page: CalllogFragment): List<String> {
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        // Each position is scrolled to and settled before its holder is read, because the list
        // only binds rows near the visible area; mapNotNull drops positions whose row has no
        // contact_name text.
        return (0 until list.adapter!!.itemCount).mapNotNull { i ->
            list.scrollToPosition(i)
            settleUntil("row $i is shown") { list.findViewHolderForAdapterPosition(i) != null }
            list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.widget.TextView>(R.id.contact_name)?.text?.toString()
        }
    }

    @Test
    fun theRecentsListAllAndMissedCallsAndOpenDetailsAndCalls() {
        val application = RuntimeEnvironment.getApplication()
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.addCall("Ann Lee", "2125550101", "incoming", 40, minutesAgo = 30)
            app.addCall("Bob Stone", "2125550102", "missed", 0, minutesAgo = 20)
            app.addCall("Cleo Park", "2125550103", "outgoing", 75, minutesAgo = 10)
            val home = app.reachHome()
            app.settleUntil("the recents") { home.shownFragment() is RecentFragment }
            val recents = home.shownFragment() as RecentFragment
            val pages = { recents.childFragmentManager.fragments }
            // Reported only on timeout: the pages, the All list's description and the pager's
            // size, which together show whether the page is missing or not laid out.
            app.settleUntil("all calls are listed", state = { "${pages()} " +
                pages().filterIsInstance<AllCalllogsFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recycler_view).describe() +
                " pager=" + recents.view?.findViewById<View>(R.id.viewpager)?.let { "${it.width}x${it.height}" } }) {
                // Waits on the adapter's count rather than laid-out rows, since the configured
                // screen height leaves room for only a few rows.
                pages().filterIsInstance<AllCalllogsFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 3
            }
            val all = pages().filterIsInstance<AllCalllogsFragment>().first()
            assertEquals(listOf("Cleo Park", "Bob Stone", "Ann Lee"), app.scrolledNames(all))

            // The Missed tab lists only the missed call.
            val tabs = recents.requireView().findViewById<TabLayout>(R.id.tab_layout)!!
            // The tab labels are compared as literal English strings, in order.
            assertEquals(listOf("All", "Missed"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
            // The tab's own view is clicked, so selection goes through the tab layout's click
            // handling; the wait then needs both pager page 1 and non-empty Missed rows.
            tabs.getTabAt(1)!!.view.performClick()
            app.settleUntil("the missed calls are listed") {
                recents.requireView().findViewById<ViewPager2>(R.id.viewpager)!!.currentItem == 1 &&
                    pages().filterIsInstance<MissedCalllogsFragment>().firstOrNull()?.rows()?.isNotEmpty() == true
            }
            val missed = pages().filterIsInstance<MissedCalllogsFragment>().first()
            assertEquals(listOf("Bob Stone"), missed.rows().names())

            // A call's info button opens its details.
            missed.rows().first().findViewById<View>(R.id.call_info)!!.performClick()
            // Each call takes the next recorded start from the application's shadow, falling back
            // to the activity's shadow, and consumes it, so a second call returns the following
            // start or null.
            val started = { shadowOf(application).nextStartedActivity ?: shadowOf(home).nextStartedActivity }
            val details = started()
            assertEquals(ContactDetailsActivity::class.java.name, details?.component?.className)

            // Tapping a call calls the number back (the device's Telecom places it, as in
            // OutgoingCallTest).
            allowCalls()
            missed.rows().first().performClick()
            // peek does not consume, so the started() call that follows still finds the intent.
            app.waitUntil("the call screen is started") { shadowOf(application).peekNextStartedActivity() != null || shadowOf(home).peekNextStartedActivity() != null }
            val call = started()!!
            // The intent is resolved through the package manager, so an implicit intent must still
            // resolve to CallActivity.
            assertEquals(CallActivity::class.java.name, application.packageManager.resolveActivity(call, 0)?.activityInfo?.name)
        }
    }

    @Test
    fun theMissedCallsNotificationOpensTheMissedTab() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.addCall("Bob Stone", "2125550102", "missed", 0, minutesAgo = 20)
            app.reachHome()
            // The missed-call notification's tap opens Home on the recents' Missed tab.
            val ctx = RuntimeEnvironment.getApplication()
            // A second Home is built and set up with the action; the Home from reachHome stays
            // open but is not inspected.
            val home = Robolectric.buildActivity(HomeActivity::class.java,
                Intent(ctx, HomeActivity::class.java).setAction(VIEW_CALL_LOGS_ACTION)).setup().get()
            // Both pager page 1 and a non-empty Missed list are required, since the pager can
            // switch before the list has rows.
            app.settleUntil("the missed calls are shown") {
                val recents = home.shownFragment() as? RecentFragment
                recents?.view?.findViewById<ViewPager2>(R.id.viewpager)?.currentItem == 1 &&
                    recents.childFragmentManager.fragments.filterIsInstance<MissedCalllogsFragment>().firstOrNull()?.rows()?.isNotEmpty() == true
            }
            val missed = (home.shownFragment() as RecentFragment).childFragmentManager.fragments.filterIsInstance<MissedCalllogsFragment>().first()
            assertEquals(listOf("Bob Stone"), missed.rows().names())
        }
    }
}
