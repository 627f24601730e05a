package com.dortevik.mobile.v2.media

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.voicemails.list.view.DeletedVoicemailsFragment
import com.dortevik.mobile.ui.voicemails.list.view.InboxVoicemailsFragment
import com.dortevik.mobile.ui.voicemails.player.VoicemailPlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VoicemailsTest {

    @Test
    fun aVoicemailIsPlayedMarkedAndDeleted() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addVoicemail("2125550101", "Alice Smith", silentWav(12), 12)
            app.server.addVoicemail("2125550102", "Bob Jones", silentWav(12), 8)
            val media = app.openMediaScreen(R.id.voicemail)
            val fm = media.supportFragmentManager
            val inboxList = { fm.find<InboxVoicemailsFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler_view) }
            app.waitUntil("the inbox lists both voicemails") { (inboxList()?.adapter?.itemCount ?: 0) >= 2 }
            val refresh = media.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.refresh)!!
            app.waitUntil("the list is loaded") { !refresh.isRefreshing }
            // The app bar holds the box selector: the screen's title, a back arrow and the box
            // counter in place of the activity's toolbar.
            val appbar = media.findViewById<ViewGroup>(R.id.appbar)!!
            app.waitUntil("the box selector is in the app bar") { appbar.findViewById<TextView>(R.id.toolbar_title)?.text?.toString() == "Voicemail" }
            assertNotNull((appbar.findViewById<View>(R.id.toolbar_title)!!.parent as Toolbar).navigationIcon)
            assertEquals(View.GONE, media.findViewById<View>(R.id.toolbar)!!.visibility)
            val boxes = appbar.findViewById<View>(R.id.counter_oval)!!
            app.waitUntil("the box counter is shown") { boxes.visibility == View.VISIBLE }
            val list = inboxList()!!
            list.layOutOnScreen()
            list.getChildAt(0).performClick()

            app.waitUntil("the player is shown") { fm.find<VoicemailPlayerFragment>()?.view != null }
            val player = fm.find<VoicemailPlayerFragment>()!!.requireView()
            player.findViewById<View>(R.id.play_button)!!.performClick()
            // The player loads the voicemail's audio from the server (spinner in place of play),
            // then plays it.
            app.waitUntilPlaying(player)
            // Marked heard: the message moves out of the new folder on the server.
            if (app.server.store.list(app.server.kazoo.col("vmbox_messages")).count { it.get("folder")?.asString == "new" } == 2)
                player.findViewById<View>(R.id.mark_option)!!.performClick()
            app.waitUntil("the voicemail is marked heard") {
                app.server.store.list(app.server.kazoo.col("vmbox_messages")).count { it.get("folder")?.asString == "new" } == 1 }
            player.findViewById<View>(R.id.delete_option)!!.performClick()
            app.waitUntil("the voicemail is deleted") {
                app.server.store.list(app.server.kazoo.col("vmbox_messages")).any { it.get("folder")?.asString == "deleted" } }
            app.waitUntil("the inbox lists one voicemail") { inboxList()?.adapter?.itemCount == 1 }
            // The Deleted tab shows it.
            val pager = media.findViewById<ViewPager2>(R.id.viewpager)!!
            pager.currentItem = 1
            val deletedList = { fm.find<DeletedVoicemailsFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler_view) }
            app.waitUntil("the deleted tab lists it") { deletedList()?.adapter?.itemCount == 1 }
            assertEquals(1, deletedList()!!.adapter!!.itemCount)
        }
    }

    @Test
    fun aVoicemailLeftOnTheServerIsCountedWithoutARefresh() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.server.addVoicemail("2125550101", "Alice Smith", silentWav(2), 2)
            val media = app.openMediaScreen(R.id.voicemail)
            val counter = { media.findViewById<TextView>(R.id.counter_text)?.takeIf { it.isShown }?.text?.toString() }
            app.waitUntil("one new voicemail is counted") { counter() == "1" }
            // The server tells the app of the box's new message; nobody pulls to refresh.
            app.server.addVoicemail("2125550102", "Bob Jones", silentWav(2), 2)
            app.waitUntil("two new voicemails are counted") { counter() == "2" }
        }
    }
}
