/*
 * Drives one contact's details screen from end to end on the stub server. A device contact with
 * two numbers is opened from the personal list, favourited, unfavourited, and its second number
 * called. Each step waits on what the screens show rather than on fixed timing. The ContactsTab
 * returned by openContactsTab is still used while the details screen is open, so the favorites
 * page can be checked from there.
 */
package com.dortevik.mobile.v2.contacts

import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.testing.allowCalls
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactDetailsTest {

    @Test
    fun aContactOpensIsFavouritedAndUnfavouritedAndCalled() {
        // The application is kept because the call screen's start may be recorded on it rather
        // than on the details activity; both are checked below.
        val application = RuntimeEnvironment.getApplication()
        AppOnStubServer(strongPasswordAccount).use { app ->
            DeviceContactsProvider.install()
            // The first number becomes a mobile row and the second a work row (see addContact);
            // the test tells the two apart by their last four digits, 0122 and 0199.
            DeviceContactsProvider.addContact("Bob Baker", "+12125550122", "+12125550199")
            val tab = app.openContactsTab()
            tab.waitForList(R.id.personal_contacts_list_view, "personal", "Bob Baker")

            // The contact's row opens its details.
            val list = tab.pages.mapNotNull { it.view?.findViewById<ListView>(R.id.personal_contacts_list_view) }.first()
            // Each position's text is read from a fresh adapter view, so finding the row does not
            // depend on which rows the ListView has laid out.
            val row = (0 until list.count).first { list.adapter.getView(it, null, list).texts().contains("Bob Baker") }
            list.performItemClick(list.getChildAt(row), row, list.adapter.getItemId(row))
            app.waitUntil("the details screen is started") { shadowOf(tab.home).peekNextStartedActivity() != null }
            val details = app.startedActivity(tab.home, ContactDetailsActivity::class.java)
            val numbers = details.findViewById<RecyclerView>(R.id.recyclerViewNumbers)!!
            try {
                // Both numbers must appear as rows of the RecyclerView, not merely in the adapter.
                app.waitUntil("the details show both numbers") { numbers.texts().let { t -> t.any { "0122" in it } && t.any { "0199" in it } } }
            } catch (e: AssertionError) {
                // When the wait fails, the message adds the adapter's item count, the laid-out row
                // count, the list's height and all texts on the screen, to tell an empty adapter
                // from rows that were never laid out.
                throw AssertionError("${e.message}: ${numbers.adapter?.itemCount} numbers, ${numbers.childCount} rows, " +
                    "height ${numbers.height}; the screen shows ${details.window.decorView.texts()}")
            }

            // Favourite: the details say so, and the favorites tab lists the contact.
            val favorite = details.findViewById<View>(R.id.favorite_option)!!.findViewById<View>(R.id.badge_button)!!
            favorite.performClick()
            // The same badge button toggles the favourite: this first click must bring the add
            // notice, and the second click below brings the removal notice.
            app.waitUntil("the favourite notice") { details.window.decorView.texts().contains(details.getString(R.string.NotifyAddToFavorite)) }
            tab.waitForList(R.id.favorites_recycler_view, "favorites", "Bob Baker")
            // Unfavourite: the tab no longer lists it.
            favorite.performClick()
            app.waitUntil("the unfavourite notice") { details.window.decorView.texts().contains(details.getString(R.string.NotifyRemovedFromFavorite)) }
            app.waitUntil("the favorites tab drops the contact") { tab.listTexts(R.id.favorites_recycler_view).none { "Bob Baker" in it } }

            // Call the second number: the call screen opens and names the contact.
            allowCalls()
            // The row is chosen among the laid-out children by its 0199 suffix, so the call goes
            // to the second number and not the first.
            val second = (0 until numbers.childCount).map { numbers.getChildAt(it) }.first { row -> row.texts().any { "0199" in it } }
            second.findViewById<View>(R.id.call_btn)!!.performClick()
            // The call screen's start is peeked on both the application's and the details
            // activity's shadows, since either context may start it.
            val started = { shadowOf(application).peekNextStartedActivity() ?: shadowOf(details).peekNextStartedActivity() }
            app.waitUntil("the call screen is started") { started() != null }
            val intent = shadowOf(application).nextStartedActivity ?: shadowOf(details).nextStartedActivity
            // The intent is resolved through the package manager rather than read from its
            // component, so an implicit intent that maps to CallActivity also passes.
            assertEquals(CallActivity::class.java.name, application.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
            // Robolectric does not launch a started activity by itself, so the call screen is
            // built from the captured intent and set up here.
            val call = Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
            app.waitUntil("the call screen names the contact") { call.window.decorView.texts().contains("Bob Baker") }
            call.findViewById<View>(R.id.outgoing_active_call_end_button)?.performClick()
        }
    }
}
