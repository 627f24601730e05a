package com.dortevik.mobile.v2.contacts

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A class of its own: the app's presence manager and chat manager keep the first sign-in of the
 * process (see ColleaguePresenceTest).
 */
@RunWith(RobolectricTestRunner::class)
class ColleagueChatStatusTest {

    @Test
    fun aColleaguesChatStatusShowsAndFollowsTheChatServer() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val tomas = app.addCompanyUser("Tomas", "Berg", "213")
            val tab = app.openContactsTab()
            tab.waitForList(R.id.company_contacts_list, "company", "Tomas Berg")
            val list = tab.pages.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.company_contacts_list) }.first()
            val row = { (0 until list.childCount).map { list.getChildAt(it) }.first { it.texts().contains("Tomas Berg") } }
            val icon = { row().presenceIcon() }
            row().performClick()
            app.waitUntil("the details screen is started") { shadowOf(tab.home).peekNextStartedActivity() != null }
            val card = app.startedActivity(tab.home, ContactDetailsActivity::class.java)
            val shows = { text: Int -> card.findViewById<View>(R.id.user_presence_text)!!.texts() == listOf(card.getString(text)) }
            // The screens take presence at most every 5 s of the app's clock, which runs here as the
            // test lets it.
            app.waitUntil("Tomas's card shows him active, and the list's icon too") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                shows(R.string.Active) && icon() == R.drawable.ic_user_status_online
            }
            // Tomas leaves: the chat server sets him offline, which the app shows as away.
            app.server.chat.setStatus(tomas, "offline")
            app.waitUntil("Tomas's card shows him away, and the list's icon too") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                shows(R.string.Away) && icon() == R.drawable.ic_user_status_offline
            }
        }
    }
}
