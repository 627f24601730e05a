package com.dortevik.mobile.v2.contacts

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.android.asl.models.webapi.KazooAccountModel
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.messaging.openMessagesTab
import com.dortevik.mobile.v2.messaging.seedSmsBox
import com.dortevik.mobile.v2.messaging.shownFragment
import com.dortevik.stubs.server.jsonObj
import com.google.gson.annotations.SerializedName
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers

/** The details screen's message and block actions (in one sign-in: after a second sign-in in one JVM the contacts tab lists no device contacts). */
@RunWith(RobolectricTestRunner::class)
class ContactDetailsActionsTest {

    /** The row of [numbers] that shows [digits], if shown. */
    private fun row(numbers: RecyclerView, digits: String): View? =
        (0 until numbers.childCount).map { numbers.getChildAt(it) }.firstOrNull { row -> row.texts().any { digits in it } }

    @Test
    fun aNumberIsMessagedAndThenBlocked() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.seedSmsBox()
            // The account's plan lets its users see and edit their block list.
            val infoKey = KazooAccountModel.Data::class.java.declaredFields.first { field ->
                field.type.declaredFields.any { it.getAnnotation(SerializedName::class.java)?.value == "view_blocklist" }
            }.name
            app.server.store.patch("accounts", app.server.account.accountId,
                jsonObj(infoKey to jsonObj("view_blocklist" to true, "edit_blocklist" to true)))
            DeviceContactsProvider.install()
            DeviceContactsProvider.addContact("Bob Baker", "+12125550122")
            // The user has been to the Messages tab, where the app reads the messaging boxes and
            // takes the box's number as the account's messaging number.
            val account = { (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount }
            val (tab, details) = app.openDetails("Bob Baker") { home ->
                app.openMessagesTab(home)
                app.waitUntil("the messaging number is set") { account()?.didStatus == DidsWithStatus.DidStatus.SUCCESS }
            }
            val numbers = details.findViewById<RecyclerView>(R.id.recyclerViewNumbers)!!

            // Message: Home is asked to open the conversation with the number, and opens it.
            val message = { row(numbers, "0122")?.findViewById<View>(R.id.message_btn) }
            app.waitUntil("the message button") { message()?.visibility == View.VISIBLE }
            message()!!.performClick()
            app.waitUntil("Home is started") { shadowOf(details).peekNextStartedActivity() != null }
            val intent = shadowOf(details).nextStartedActivity
            assertEquals(HomeActivity::class.java.name, intent.component?.className)
            assertEquals(listOf("12125550122"), intent.getStringArrayExtra("contacts_with_numbers")?.toList())
            // The running Home gets the intent (CLEAR_TOP brings it back with it).
            ReflectionHelpers.callInstanceMethod<Any>(tab.home, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent::class.java, intent))
            val shown = { tab.home.shownFragment() }
            try {
                app.waitUntil("the conversation with the number") {
                    shown()?.javaClass?.simpleName == "ThreadMessagesFragment" && shown()?.view?.findViewById<View>(R.id.send_btn) != null &&
                        shown()?.arguments?.getStringArray("remote_numbers")?.any { it.endsWith("2125550122") } == true
                }
            } catch (e: AssertionError) {
                throw AssertionError("${e.message}: Home shows ${shown()?.javaClass?.simpleName} with ${shown()?.arguments?.keySet()?.associateWith { shown()?.arguments?.get(it)?.let { v -> (v as? Array<*>)?.toList() ?: v } }}")
            }

            // Block, from the More menu: the only number is blocked at once.
            val more = details.findViewById<View>(R.id.more_option)!!
            app.waitUntil("the More option") { more.visibility == View.VISIBLE }
            more.findViewById<View>(R.id.badge_button)!!.performClick()
            app.waitUntil("the More menu") { ShadowPopupMenu.getLatestPopupMenu()?.menu?.findItem(R.id.menu_add_to_blocklist)?.isVisible == true }
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_add_to_blocklist))
            app.waitUntil("the blocked notice") { details.window.decorView.texts().contains(details.getString(R.string.NotifyAddToBlockList)) }
            app.waitUntil("the server's block list has the number") {
                app.server.store.list(app.server.kazoo.col("blacklists")).any { it.toString().contains("2125550122") }
            }
            app.waitUntil("the number is marked blocked") {
                row(numbers, "0122")?.findViewById<View>(R.id.blocked_number_label)?.visibility == View.VISIBLE
            }
        }
    }
}
