/*
 * Checks the contacts tab's pages against data seeded on both the phone and the stub server.
 * Personal contacts come from DeviceContactsProvider, while company users and business book
 * entries come from the server. Each test signs in on its own AppOnStubServer and waits for the
 * lists to show the expected names. The search, business form and shared contact tests each
 * capture an activity that Home starts and build or drive it by hand. Server effects are then read
 * from the stub store, and screen effects from the tab's lists.
 */
package com.dortevik.mobile.v2.contacts

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.contacts.business.view.ModifyBusinessContactsActivity
import com.dortevik.mobile.ui.contacts.search.SearchContactsActivity
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.login.verification.tap
import com.dortevik.mobile.ui.sharedcontacts.view.SharedContactsFragment
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.view.AddToSharedContactsActivity
import com.dortevik.stubs.server.arr
import com.dortevik.stubs.server.obj
import com.dortevik.stubs.server.str
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactsTabTest {

    /**
     * Seeds two contacts of each kind, so each page has names that must show and the search has
     * names that must drop out. It runs before the tab is opened.
     */
    private fun AppOnStubServer.seed() {
        DeviceContactsProvider.install()
        DeviceContactsProvider.addContact("Alice Archer", "+12125550111")
        DeviceContactsProvider.addContact("Bob Baker", "+12125550122")
        addCompanyUser("Carol", "Clark", "102")
        addCompanyUser("Dave", "Dunn", "103")
        addBusinessBook("Erin Evans" to listOf("+12125550133"), "Frank Ford" to listOf("+12125550144"))
    }

    /**
     * Depth-first search of the view tree for the first view of class cls, checking the view
     * itself before its children. It returns null when nothing matches, and is used to reach the
     * search screen's SearchView.
     */
    private fun View.find(cls: Class<*>): View? = when {
        cls.isInstance(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(cls) }
        else -> null
    }

    @Test
    fun eachTabListsWhatThePhoneAndTheServerHold() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.seed()
            val tab = app.openContactsTab()
            // waitForList passes only when every given name is contained in some text of the list,
            // so each line checks both contacts of one kind.
            tab.waitForList(R.id.personal_contacts_list_view, "personal", "Alice Archer", "Bob Baker")
            tab.waitForList(R.id.company_contacts_list, "company", "Carol Clark", "Dave Dunn")
            tab.waitForList(R.id.business_contacts_list, "business", "Erin Evans", "Frank Ford")
        }
    }

    @Test
    fun theSearchFindsAContactByName() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.seed()
            val tab = app.openContactsTab()
            tab.waitForList(R.id.company_contacts_list, "company", "Carol Clark")
            // The search is opened from Home's options menu, and the screen it starts is taken up
            // through startedActivity.
            shadowOf(tab.home).clickMenuItem(R.id.search_view)
            val search = app.startedActivity(tab.home, SearchContactsActivity::class.java)
            app.waitUntil("the search field") { search.window.decorView.find(SearchView::class.java) != null }
            val field = search.window.decorView.find(SearchView::class.java) as SearchView
            // The screen lists the contacts; the user types part of a name.
            val results = search.findViewById<RecyclerView>(R.id.search_results_view)!!
            // Waiting for Dave first makes sure the unfiltered list has loaded, so his absence
            // below comes from the query and not from an empty list.
            app.waitUntil("the search screen lists the contacts") { results.texts().any { "Dave Dunn" in it } }
            // Passing false only sets the text, as typing would, without submitting the query.
            field.setQuery("Car", false)
            // Only the contact whose name holds the text is left.
            app.waitUntil("the search narrows the list to Carol") {
                // Erin, a business book entry, must also be gone, so the filter has to apply
                // beyond company contacts.
                results.visibility == View.VISIBLE && results.texts().let { t -> t.any { "Carol Clark" in it } && t.none { "Dave Dunn" in it || "Erin Evans" in it } }
            }
        }
    }

    @Test
    fun aBusinessContactIsAddedAndAnEmptyNameRefused() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.seed()
            val tab = app.openContactsTab()
            tab.waitForList(R.id.business_contacts_list, "business", "Erin Evans")
            // The create button sits in the tab fragment's own view, outside the pager's pages.
            tab.fragment.requireView().findViewById<View>(R.id.item_create_business)!!
                .findViewById<View>(R.id.fab_item_action_button)!!.performClick()
            app.waitUntil("the new contact form is started") { shadowOf(tab.home).peekNextStartedActivity() != null }
            val form = app.startedActivity(tab.home, ModifyBusinessContactsActivity::class.java)
            // The phone field is looked up again on each call, because the numbers RecyclerView
            // may not have bound its row yet.
            val phone = { form.findViewById<RecyclerView>(R.id.numberViews)!!.findViewById<EditText>(R.id.item_text_edit) }
            app.waitUntil("the phone row") { phone() != null }
            phone()!!.setText("+12125550155")

            // Without a name the form is refused with the app's message.
            shadowOf(form).clickMenuItem(R.id.menu_done)
            // The form is first saved with only a number, so the refusal can come only from the
            // empty name.
            val emptyName = form.getString(R.string.EmptyNameError)
            app.waitUntil("the empty-name message") { form.window.decorView.texts().contains(emptyName) }

            form.findViewById<EditText>(R.id.firstname_edit_text)!!.setText("Grace")
            form.findViewById<EditText>(R.id.lastname_edit_text)!!.setText("Green")
            shadowOf(form).clickMenuItem(R.id.menu_done)
            // The form finishing is taken as the sign of a successful save, and the server is read
            // only after it.
            app.waitUntil("the form is closed") { form.isFinishing }
            // The server keeps it in the user's business book, and the business tab lists it.
            val book = app.server.store.list(app.server.kazoo.col("phonebooks")).first { it.str("owner_id") == app.server.account.userId }
            val grace = book.arr("entries")!!.map { it.asJsonObject }.first { it.obj("name")?.str("first_name") == "Grace" }
            assertEquals("Green", grace.obj("name")!!.str("last_name"))
            tab.waitForList(R.id.business_contacts_list, "business", "Grace Green", "Erin Evans")
        }
    }

    @Test
    fun aNumberIsAddedToTheSharedContactsAndListed() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val tab = app.openContactsTab()
            // The Shared page is empty; the contacts' "Add to shared" asks to confirm, then opens the add screen.
            val shared = { tab.pages.filterIsInstance<SharedContactsFragment>().firstOrNull()?.view }
            // Waiting for the empty-state text also proves that the Shared page exists and has its
            // view.
            app.waitUntil("the shared page is empty") { shared()?.texts()?.contains(tab.home.getString(R.string.NoSharedContactsYet)) == true }
            tab.fragment.requireView().findViewById<View>(R.id.item_add_shared)!!
                .findViewById<View>(R.id.fab_item_action_button)!!.performClick()
            // The confirmation is a dialog fragment found by its tag in Home's fragment manager.
            // The lookup is a lambda because the dialog appears only after the click.
            val confirm = { tab.home.supportFragmentManager.findFragmentByTag("add_to_shared_contacts_fragment_tag") as? DialogFragment }
            app.waitUntil("the confirmation") { confirm()?.view != null }
            confirm()!!.requireView().findViewById<View>(R.id.bottom_sheet_shared_contacts_confirm_button)!!.tap()
            app.waitUntil("the add screen is started") { shadowOf(tab.home).peekNextStartedActivity() != null }
            // The add screen is started for a result. The captured request is used to build it
            // here and, later, to deliver its result back to Home.
            val started = shadowOf(tab.home).nextStartedActivityForResult
            val add = Robolectric.buildActivity(AddToSharedContactsActivity::class.java, started.intent).setup().get()
            add.findViewById<EditText>(R.id.name_edit_text)!!.setText("Front Desk")
            add.findViewById<EditText>(R.id.number_edit_text)!!.setText("2125550177")
            shadowOf(add).clickMenuItem(R.id.menu_add)
            app.waitUntil("the add screen is closed") { add.isFinishing }
            // Home gets the add screen's result code and intent, as it would when the user returns
            // from that screen.
            shadowOf(tab.home).receiveResult(started.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)

            // The server keeps it in the account's shared book, and the Shared page lists it.
            app.waitUntil("the server's shared book has the number") {
                // The match is on the JSON text, so the number is found wherever it lies in a
                // phonebook document.
                app.server.store.list(app.server.kazoo.col("phonebooks")).any { it.toString().contains("2125550177") }
            }
            val list = { shared()!!.findViewById<RecyclerView>(R.id.shared_contacts_list)!! }
            app.waitUntil("the shared page lists it") {
                // On each poll the list is measured and laid out at 1000 by 3000 pixels, so it
                // binds its rows and texts() can see them.
                list().measure(0, 0); list().layout(0, 0, 1000, 3000); list().texts().any { "Front Desk" in it }
            }
        }
    }
}
