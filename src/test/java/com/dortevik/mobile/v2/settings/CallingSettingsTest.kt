/*
 * Drives the Calling settings screens against a stub server and checks what the app saves there.
 * Each test runs through calling(): it builds a fresh app for the strong-password account, applies
 * the test's seed to the server, reaches the settings home, opens More, then Calling, and runs the
 * body with the HomeScreen as receiver. Bodies tap a preference or view, wait for the next
 * screen's id, then poll the server store with waitUntil until the saved user or callflow document
 * shows the choice. Name order puts aDynamicNumberBecomesTheCallerId first, since the other names
 * start with c, r or t.
 */
package com.dortevik.mobile.v2.settings

import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.views.common.CustomExpandableRadioItem
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.stubs.server.jsonObj
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import android.widget.CompoundButton
import android.widget.EditText
import androidx.core.view.isVisible
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The calling settings from More: the caller ID is chosen among the account's numbers and saved on the server. */
@RunWith(RobolectricTestRunner::class)
// A class's tests share one process, and the app builds its dynamic-number client at its first
// use with the servers of that test: the test that reads dynamic numbers runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CallingSettingsTest {

    /** Opens the forwarding number's screen from Calling: forward immediately, to a number. */
    private fun HomeScreen.openForwardingNumber(): Pair<EditText, TextInputLayout> {
        tapPreference("call_forward_key")
        waitFor(R.id.calling_forward_pref_v2)
        // The description row of the Forward immediately item, not its title, opens that option's
        // setup screen.
        view<View>(R.id.forward_immediately_radio_btn).findViewById<View>(R.id.description)!!.performClick()
        waitFor(R.id.callForwardFragment)
        view<View>(R.id.forward_to).performClick()
        waitFor(R.id.callForwardDestinationFragment)
        // Picks a phone number, rather than another destination, as where calls go.
        view<View>(R.id.forward_number).findViewById<View>(R.id.description)!!.performClick()
        waitFor(R.id.callForwardExternalNumberFragment)
        val input = view<View>(R.id.external_number_text)
        // The number field is a compound view, so its EditText and TextInputLayout are found by
        // their inner ids. Returning both lets a test type into one and read the hint and error
        // from the other.
        val number = input.findViewById<EditText>(R.id.item_text_edit)!!
        val layout = input.findViewById<TextInputLayout>(R.id.item_text_layout)!!
        return number to layout
    }

    /**
     * The seed runs against the server before the app reaches settings, so the app sees the seeded
     * data from its first fetch. use closes the app after the body, even when the body throws.
     */
    private fun calling(seed: AppOnStubServer.() -> Unit = {}, block: HomeScreen.() -> Unit) {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.seed()
            val home = app.reachSettingsHome()
            home.openMore()
            home.tapPreference("calling_key")
            home.waitFor(R.id.calling_pref)
            home.block()
        }
    }

    @Test
    fun aDynamicNumberBecomesTheCallerId() = calling(seed = {
        // The account's dynamic caller ID numbers: the entries of its first list.
        val list = server.addDocument("lists", jsonObj("name" to "Dynamic caller IDs"))
        server.addDocument("list_entries", jsonObj("list_id" to list.get("id").asString, "key" to "1",
            "value" to jsonObj("number" to "+12125550188", "capture_group_key" to "1", "capture_group_length" to 1)))
    }) {
        tapPreference("caller_id_key")
        waitFor(R.id.change_caller_id_pref)
        // The list holds the caller IDs the app offers, and the dynamic number is one of its rows.
        val list = view<RecyclerView>(R.id.available_caller_ids_recycler)
        var row: View? = null
        app.waitUntil("the dynamic number is offered") {
            list.measure(0, 0); list.layout(0, 0, 1000, 3000)
            // row is kept outside the lambda so that the row found by the last poll can be
            // clicked. A row counts if either its title or its summary, stripped to digits, ends
            // in 2125550188.
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { item ->
                // A dynamic number is offered under the dynamic caller ID label, with the number below.
                listOf(R.id.title, R.id.summary).any { id ->
                    item.findViewById<TextView>(id)?.text?.filter(Char::isDigit)?.endsWith("2125550188") == true
                }
            }
            row != null
        }
        // Choosing the row saves it and returns to Calling.
        row!!.performClick()
        waitFor(R.id.calling_pref)
        app.waitUntil("the server has the caller ID") {
            // The user document is matched through its whole JSON text, so the number counts
            // wherever the app stores it.
            app.server.store.get(app.server.kazoo.col("users"), app.server.account.userId).toString().contains("2125550188")
        }
        // The caller ID entry's summary is read on Calling itself, so the chosen number is shown
        // there as well as saved.
        val pref = (fragment as PreferenceFragmentCompat).findPreference<Preference>("caller_id_key")!!
        app.waitUntil("the caller ID entry shows it") { pref.summary?.filter(Char::isDigit)?.endsWith("2125550188") == true }
    }

    @Test
    fun callHandlingShowsTheModeAndRingsAllDevicesAgain() = calling(seed = {
        // The user already forwards calls to a number.
        server.store.patch(server.kazoo.col("users"), server.account.userId,
            jsonObj("call_forward" to jsonObj("enabled" to true, "number" to "3125550188", "require_keypress" to false)))
    }) {
        tapPreference("call_forward_key")
        waitFor(R.id.calling_forward_pref_v2)
        val ringAll = view<CustomExpandableRadioItem>(R.id.ring_simultaneously_radio_btn)
        val forward = view<CustomExpandableRadioItem>(R.id.forward_immediately_radio_btn)
        // With forwarding seeded as on, Forward immediately must be checked before anything is
        // changed.
        app.waitUntil("Forward immediately is shown checked") { forward.isChecked && forward.isEnabled && ringAll.isEnabled }
        assertFalse(ringAll.isChecked)
        val flows = app.server.kazoo.col("callflows")
        // The user's callflow is taken before the click, so its rev can be compared with the saved
        // one afterwards.
        val userFlow = app.server.store.list(flows).first { it.get("type").asString == "user" }
        ringAll.getTitleView().performClick()
        app.waitUntil("the server rings the user's devices again") {
            val user = app.server.store.get(app.server.kazoo.col("users"), app.server.account.userId)!!
            val saved = app.server.store.get(flows, userFlow.get("id").asString)!!
            // Three things must all hold: forwarding is off on the user, the callflow's rev
            // differs from the one taken before the click (so it was saved again), and its flow
            // module is back to "user".
            user.getAsJsonObject("call_forward").get("enabled").asBoolean.not() &&
                saved.get("rev") != userFlow.get("rev") && saved.getAsJsonObject("flow").get("module").asString == "user"
        }
        app.waitUntil("Ring all devices is shown checked") { ringAll.isChecked && !forward.isChecked }
    }

    @Test
    fun ringInASetOrderIsOfferedByThePlanAndSavedOnTheServer() = calling(seed = {
        // The user's plan allows ringing the user's devices in a set order.
        server.store.patch(server.kazoo.col("mobile_features"), server.account.userId,
            jsonObj("ring_specific_order_enabled" to true))
    }) {
        tapPreference("call_forward_key")
        waitFor(R.id.calling_forward_pref_v2)
        val inOrder = view<CustomExpandableRadioItem>(R.id.ring_in_specific_order_radio_btn)
        // The option is checked for being visible, since the seeded mobile_features entry is what
        // offers it.
        app.waitUntil("Ring devices in a set order is shown") { inOrder.isVisible && inOrder.isEnabled }
        val flows = app.server.kazoo.col("callflows")
        val userFlow = app.server.store.list(flows).first { it.get("type").asString == "user" }.get("id").asString
        inOrder.getTitleView().performClick()
        app.waitUntil("the user's callflow on the server rings a group") {
            // Choosing the order turns the user's callflow module into "ring_group".
            app.server.store.get(flows, userFlow)!!.getAsJsonObject("flow").get("module").asString == "ring_group"
        }
    }

    @Test
    fun ringInASetOrderKeepsTheUsersCallflowAndIsShownOnReopening() = calling {
        tapPreference("call_forward_key")
        waitFor(R.id.calling_forward_pref_v2)
        val inOrder = view<CustomExpandableRadioItem>(R.id.ring_in_specific_order_radio_btn)
        // With no seed the order option must start unchecked, so the later checked state comes
        // from the click.
        app.waitUntil("Ring devices in a set order is shown") { inOrder.isVisible && inOrder.isEnabled && !inOrder.isChecked }
        val flows = app.server.kazoo.col("callflows")
        val userFlow = app.server.store.list(flows).first { it.get("type").asString == "user" }.get("id").asString
        inOrder.getTitleView().performClick()
        app.waitUntil("the user's callflow on the server rings a group") {
            app.server.store.get(flows, userFlow)!!.getAsJsonObject("flow").get("module").asString == "ring_group"
        }
        // The saved callflow is still the user's own.
        assertEquals("user", app.server.store.get(flows, userFlow)!!.get("type").asString)
        // Going back and opening the screen again makes the app read the saved state anew.
        back()
        waitFor(R.id.calling_pref)
        tapPreference("call_forward_key")
        waitFor(R.id.calling_forward_pref_v2)
        val reopened = view<CustomExpandableRadioItem>(R.id.ring_in_specific_order_radio_btn)
        app.waitUntil("Ring devices in a set order is shown checked again") { reopened.isChecked && reopened.isEnabled }
    }

    @Test
    fun ringInASetOrderSavesItsRingTypeAndRingAllClearsIt() = calling {
        tapPreference("call_forward_key")
        waitFor(R.id.calling_forward_pref_v2)
        val inOrder = view<CustomExpandableRadioItem>(R.id.ring_in_specific_order_radio_btn)
        val ringAll = view<CustomExpandableRadioItem>(R.id.ring_simultaneously_radio_btn)
        app.waitUntil("Ring devices in a set order is shown") { inOrder.isVisible && inOrder.isEnabled && !inOrder.isChecked }
        val flows = app.server.kazoo.col("callflows")
        val userFlow = app.server.store.list(flows).first { it.get("type").asString == "user" }.get("id").asString
        // saved fetches the callflow again on every call, so each check sees the latest stored
        // version.
        val saved = { app.server.store.get(flows, userFlow)!! }
        inOrder.getTitleView().performClick()
        app.waitUntil("the user's callflow on the server rings a group") { saved().getAsJsonObject("flow").get("module").asString == "ring_group" }
        // Ringing in order also stores "hybrid" as the callflow's ooma_ring_type.
        assertEquals("hybrid", saved().get("ooma_ring_type")?.asString)
        app.waitUntil("Ring devices in a set order is shown checked") { inOrder.isChecked && ringAll.isEnabled }
        ringAll.getTitleView().performClick()
        app.waitUntil("the user's callflow on the server rings the user's devices") { saved().getAsJsonObject("flow").get("module").asString == "user" }
        // Ring all keeps the ooma_ring_type field but empties it. A missing field would give null
        // and fail this check against "".
        assertEquals("", saved().get("ooma_ring_type")?.asString)
    }

    @Test
    fun thenForwardToAnotherExtensionOfRingDevicesOpensTheExtensionChooser() = calling(seed = {
        // A colleague's extension that calls may be forwarded to.
        server.addDocument("callflows", jsonObj("name" to "Ann Lee", "type" to "user", "owner_id" to "colleague",
            "numbers" to listOf("102"), "flow" to jsonObj("module" to "user",
                "data" to jsonObj("id" to "colleague", "owner_id" to "colleague", "timeout" to 20), "children" to JsonObject())))
    }) {
        tapPreference("call_forward_key")
        waitFor(R.id.calling_forward_pref_v2)
        val ringAll = view<CustomExpandableRadioItem>(R.id.ring_simultaneously_radio_btn)
        // With nothing seeded on forwarding, Ring all devices is the checked mode.
        app.waitUntil("Ring all devices is shown checked") { ringAll.isChecked && ringAll.isEnabled }
        // The description row opens the ring devices setup, where the forwarding type is chosen.
        ringAll.findViewById<View>(R.id.description)!!.performClick()
        waitFor(R.id.ringDevicesConfigurationFragment)
        view<View>(R.id.forward_type).performClick()
        waitFor(R.id.ringDevicesDestinationFragment)
        view<CustomExpandableRadioItem>(R.id.another_extension).getTitleView().performClick()
        waitFor(R.id.destinationContactsFragment)
        val list = view<RecyclerView>(R.id.company_contacts_list)
        // The contacts list is laid out on each poll, because its rows exist as children only
        // after layout.
        app.waitUntil("the colleague is offered") { list.measure(0, 0); list.layout(0, 0, 1000, 3000); list.childCount > 0 }
        // Clicks the first offered row, which chooses that extension and returns to the
        // destination screen.
        list.getChildAt(0).performClick()
        waitFor(R.id.ringDevicesDestinationFragment)
        val anotherExtension = view<CustomExpandableRadioItem>(R.id.another_extension)
        app.waitUntil("Another extension is shown checked") { anotherExtension.isChecked }
        // Going back to the setup screen makes the chosen destination's row appear.
        back()
        waitFor(R.id.ringDevicesConfigurationFragment)
        val destination = view<View>(R.id.destination)
        app.waitUntil("the destination is shown") { destination.isVisible }
        destination.performClick()
        waitFor(R.id.destinationContactsFragment)
        // Tapping the destination opens the same chooser again, which is known by its action bar
        // title.
        assertEquals(activity.getString(R.string.SelectExtension), activity.supportActionBar!!.title.toString())
    }

    @Test
    fun theForwardingNumberIsCheckedAndSavedOnTheServer() = calling {
        val (number, layout) = openForwardingNumber()
        // The field's hint is the app's ForwardingNumber string.
        assertEquals(activity.getString(R.string.ForwardingNumber), layout.hint.toString())
        // Too short a number is refused with the app's message.
        number.setText("123")
        app.waitUntil("the number is refused") { layout.error != null }
        assertEquals(activity.getString(R.string.InvalidNumber), layout.error.toString())
        // Ten digits are accepted and clear the error.
        number.setText("2125550100")
        app.waitUntil("the number is accepted") { layout.error == null }
        shadowOf(activity).clickMenuItem(R.id.menu_save)
        // The server gets the ten digits exactly as typed, with no country code added.
        app.waitUntil("the user on the server forwards calls to the number") {
            app.server.store.get(app.server.kazoo.col("users"), app.server.account.userId)
                ?.getAsJsonObject("call_forward")?.get("number")?.asString == "2125550100"
        }
    }

    @Test
    fun theClearedForwardingNumberIsNotBroughtBackByAnOption() = calling {
        val (number, layout) = openForwardingNumber()
        number.setText("2125550100")
        // Waiting for non-empty text as well ensures the number was really entered before it is
        // cleared.
        app.waitUntil("the number is accepted") { layout.error == null && number.text.isNotEmpty() }
        // The user clears the number, then turns on the key press option.
        number.setText("")
        val requireKey = view<CompoundButton>(R.id.require_key)
        requireKey.performClick()
        app.waitUntil("the key press option is shown on") { requireKey.isChecked }
        // Turning the key press option on leaves the cleared field empty rather than putting back
        // the earlier number.
        assertEquals("", number.text.toString())
    }
}
