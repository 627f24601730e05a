package com.dortevik.mobile.v2.contacts

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.contacts.UnitedContactsFragment
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.tap
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity
import com.dortevik.stubs.server.jsonObj
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The texts a view shows, its own and its descendants' (views not gone). */
fun View.texts(): List<String> = when {
    visibility == View.GONE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The resource of the presence icon that a contact's row shows; null while it shows none. */
fun View.presenceIcon(): Int? = findViewById<ImageView>(R.id.user_presence_icon)
    ?.takeIf { it.visibility == View.VISIBLE }?.drawable?.let { shadowOf(it).createdFromResId }

/** The company's users on the server (each is an extension), beside the signed-in user; the user's id. */
fun AppOnStubServer.addCompanyUser(first: String, last: String, extension: String): String =
    server.addDocument("users", jsonObj("first_name" to first, "last_name" to last, "username" to "$first.$last".lowercase(),
        "presence_id" to extension, "enabled" to true,
        "caller_id" to jsonObj("internal" to jsonObj("number" to extension, "name" to "$first $last")))).get("id").asString

/** The signed-in user's business phone book on the server, holding [entries] (name to numbers). */
fun AppOnStubServer.addBusinessBook(vararg entries: Pair<String, List<String>>) {
    val userId = server.account.userId
    server.addDocument("phonebooks", jsonObj("name" to "Personal_$userId", "owner_id" to userId,
        "account_id" to server.account.accountId,
        "entries" to entries.mapIndexed { i, (name, numbers) ->
            jsonObj("id" to "business$i", "name" to jsonObj("first_name" to name.substringBefore(' '), "last_name" to name.substringAfter(' ')),
                "numbers" to jsonObj("work" to numbers))
        }))
}

/** The contacts tab of Home, opened from the bottom navigation as the user does. */
class ContactsTab(val app: AppOnStubServer, val home: HomeActivity) {
    val host get() = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    val fragment get() = host.childFragmentManager.primaryNavigationFragment as UnitedContactsFragment

    /** The page fragments of the tab's pager. */
    val pages: List<Fragment> get() = fragment.childFragmentManager.fragments

    /** What the list [listId] (in any page) shows. */
    fun listTexts(listId: Int): List<String> =
        pages.mapNotNull { it.view?.findViewById<View>(listId) }.flatMap { it.texts() }

    fun waitForList(listId: Int, what: String, vararg names: String) =
        app.waitUntil("the $what list shows ${names.toList()}") { listTexts(listId).let { t -> names.all { n -> t.any { it.contains(n) } } } }
}

/** Signs in with the device's contacts readable, reaches Home (where [first] is done) and taps the contacts tab. */
fun AppOnStubServer.openContactsTab(first: (HomeActivity) -> Unit = {}): ContactsTab {
    val application = RuntimeEnvironment.getApplication()
    shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    val home = reachHome()
    first(home)
    home.findViewById<View>(R.id.bottom_navigation)!!.findViewById<View>(R.id.contacts)!!.performClick()
    val tab = ContactsTab(this, home)
    waitUntil("the contacts tab") { tab.host.navController.currentDestination?.id == R.id.contacts &&
        tab.host.childFragmentManager.primaryNavigationFragment?.isResumed == true }
    return tab
}


/** Opens the contacts tab and the details of the personal contact [name], as the user taps its row. */
fun AppOnStubServer.openDetails(name: String, first: (HomeActivity) -> Unit = {}): Pair<ContactsTab, ContactDetailsActivity> {
    val tab = openContactsTab(first)
    tab.waitForList(R.id.personal_contacts_list_view, "personal", name)
    val list = tab.pages.mapNotNull { it.view?.findViewById<ListView>(R.id.personal_contacts_list_view) }.first()
    val row = (0 until list.count).first { list.adapter.getView(it, null, list).texts().contains(name) }
    list.performItemClick(list.getChildAt(row), row, list.adapter.getItemId(row))
    waitUntil("the details screen is started") { shadowOf(tab.home).peekNextStartedActivity() != null }
    return tab to startedActivity(tab.home, ContactDetailsActivity::class.java)
}
