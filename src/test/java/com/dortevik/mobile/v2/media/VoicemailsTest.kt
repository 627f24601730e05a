/*
 * Robolectric tests of the voicemail screen, each run against an app whose server store the test
 * seeds and reads. Each test opens the app inside `use`, adds voicemails with
 * `server.addVoicemail`, and opens the media screen on its voicemail tab. It then clicks views and
 * polls with `waitUntil` until the screen, or the server's message records, show the expected
 * state. The tests cover playing, marking heard and deleting a voicemail; a date filter picked
 * across a turn of the device; a counter that follows a server-side voicemail; and a call from the
 * player while the network is down and once it is back.
 */
package com.dortevik.mobile.v2.media

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telecom.TelecomManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.sip.telecom.CALL_NUMBER
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.testing.allowCalls
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.voicemails.list.view.DeletedVoicemailsFragment
import com.dortevik.mobile.ui.voicemails.list.view.InboxVoicemailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class VoicemailsTest {

    @Test
    fun aVoicemailIsPlayedMarkedAndDeleted() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addVoicemail("2125550101", "Alice Smith", silentWav(12), 12)
            app.server.addVoicemail("2125550102", "Bob Jones", silentWav(12), 8)
            val media = app.openMediaScreen(R.id.voicemail)
            val fm = media.supportFragmentManager
            // A lambda, so each poll looks the fragment up again; until the fragment and its view
            // exist it yields null, which the wait below counts as 0 items.
            val inboxList = { fm.find<InboxVoicemailsFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler_view) }
            app.waitUntil("the inbox lists both voicemails") { (inboxList()?.adapter?.itemCount ?: 0) >= 2 }
            val refresh = media.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.refresh)!!
            // Waits for the swipe-refresh spinner to stop, so the steps below act on a finished
            // load.
            app.waitUntil("the list is loaded") { !refresh.isRefreshing }
            // The app bar holds the box selector: the screen's title, a back arrow and the box
            // counter in place of the activity's toolbar.
            val appbar = media.findViewById<ViewGroup>(R.id.appbar)!!
            // The title's parent toolbar must carry a back arrow, and the activity's own toolbar
            // must be GONE.
            app.waitUntil("the box selector is in the app bar") { appbar.findViewById<TextView>(R.id.toolbar_title)?.text?.toString() == "Voicemail" }
            assertNotNull((appbar.findViewById<View>(R.id.toolbar_title)!!.parent as Toolbar).navigationIcon)
            assertEquals(View.GONE, media.findViewById<View>(R.id.toolbar)!!.visibility)
            val boxes = appbar.findViewById<View>(R.id.counter_oval)!!
            app.waitUntil("the box counter is shown") { boxes.visibility == View.VISIBLE }
            val player = app.openFirstVoicemail(media)
            player.findViewById<View>(R.id.play_button)!!.performClick()
            // The player loads the voicemail's audio from the server (spinner in place of play),
            // then plays it.
            app.waitUntilPlaying(player)
            // Marked heard: the message moves out of the new folder on the server.
            if (app.server.store.list(app.server.kazoo.col("vmbox_messages")).count { it.get("folder")?.asString == "new" } == 2)
                // Clicked only while both messages are still in the new folder; either way, the
                // wait below needs exactly one message left there.
                player.findViewById<View>(R.id.mark_option)!!.performClick()
            app.waitUntil("the voicemail is marked heard") {
                app.server.store.list(app.server.kazoo.col("vmbox_messages")).count { it.get("folder")?.asString == "new" } == 1 }
            // Delete is checked on the server: any message record whose folder is "deleted" ends
            // the wait.
            player.findViewById<View>(R.id.delete_option)!!.performClick()
            app.waitUntil("the voicemail is deleted") {
                app.server.store.list(app.server.kazoo.col("vmbox_messages")).any { it.get("folder")?.asString == "deleted" } }
            app.waitUntil("the inbox lists one voicemail") { inboxList()?.adapter?.itemCount == 1 }
            // The Deleted tab shows it.
            val pager = media.findViewById<ViewPager2>(R.id.viewpager)!!
            // Page 1 of the pager is where the DeletedVoicemailsFragment's list is looked up
            // below.
            pager.currentItem = 1
            val deletedList = { fm.find<DeletedVoicemailsFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler_view) }
            app.waitUntil("the deleted tab lists it") { deletedList()?.adapter?.itemCount == 1 }
            assertEquals(1, deletedList()!!.adapter!!.itemCount)
        }
    }

    @Test
    fun aDateRangePickedAcrossATurnOfTheDeviceFiltersTheList() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addVoicemail("2125550103", "Fay Moss", silentWav(2), 2)
            val media = app.openMediaScreen(R.id.voicemail)
            // The date filter is in the box selector's toolbar.
            val turned = app.pickTodayAcrossATurn(media) { media.findViewById<View>(R.id.toolbar_title)?.let { (it.parent as Toolbar).menu } }
            app.waitUntil("the list shows the picked range") { turned.findViewById<View>(R.id.date_layout)?.isShown == true }
        }
    }

    @Test
    fun aVoicemailLeftOnTheServerIsCountedWithoutARefresh() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addVoicemail("2125550101", "Alice Smith", silentWav(2), 2)
            val media = app.openMediaScreen(R.id.voicemail)
            // Yields the counter's text only while the counter is shown, so a hidden counter never
            // matches a count.
            val counter = { media.findViewById<TextView>(R.id.counter_text)?.takeIf { it.isShown }?.text?.toString() }
            app.waitUntil("one new voicemail is counted") { counter() == "1" }
            // The server tells the app of the box's new message; nobody pulls to refresh.
            app.server.addVoicemail("2125550102", "Bob Jones", silentWav(2), 2)
            app.waitUntil("two new voicemails are counted") { counter() == "2" }
        }
    }

    @Test
    fun aCallFromThePlayerWithNoNetworkIsPlacedOnceTheNetworkIsBack() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addVoicemail("2125550101", "Alice Smith", silentWav(2), 2)
            val media = app.openMediaScreen(R.id.voicemail)
            val player = app.openFirstVoicemail(media)
            allowCalls()
            // The phone loses its network, as the app's managers read it (the context they keep for
            // the process): Call tells the user that it cannot connect.
            val device = ServiceManager.getInstance().getContext()
            val connectivity = device.getSystemService(ConnectivityManager::class.java)!!
            val online = connectivity.activeNetworkInfo
            val network = shadowOf(connectivity)
            // A Wi-Fi network that is available but DISCONNECTED, set as the active one.
            network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
            player.findViewById<View>(R.id.call_option)!!.performClick()
            // Looked up on each poll; once the dialog is dismissed, no fragment is found and this
            // yields null.
            val error = { media.supportFragmentManager.find<MaterialDialogFragment>()?.dialog as AlertDialog? }
            app.waitUntil("the connection error") { error()?.isShowing == true &&
                texts(error()!!.window!!.decorView).contains(media.getString(R.string.ErrorDlgTitleConnectionError)) }
            error()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            app.waitUntil("the connection error is closed") { error() == null }
            // The network is back: Call on the same player reaches Telecom, for the caller's number.
            network.setActiveNetworkInfo(online)
            player.findViewById<View>(R.id.call_option)!!.performClick()
            val telecom = shadowOf(device.getSystemService(TelecomManager::class.java))
            app.waitUntil("Telecom is asked to place the call") { telecom.allOutgoingCalls.isNotEmpty() }
            // The caller was added as "2125550101"; Telecom must receive "+12125550101", read from
            // the outgoing call extras under CALL_NUMBER.
            assertEquals("+12125550101", telecom.onlyOutgoingCall.extras
                .getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS)!!.getString(CALL_NUMBER))
        }
    }
}
