/*
 * Drives call transfers end to end on a signed-in app against AppOnStubServer. Each test acts
 * through the UI or the event bus, then polls with waitUntil until the call manager, the views or
 * a toast show the expected result. The blind and attended flows share openTransferKeypad, which
 * walks the transfer sheet and the contact picker to the keypad. The other two tests check that
 * the number picker is not shown again after its activity is recreated, and that the personal
 * contacts receiver keeps its list when an unrelated lookup and a channels event arrive.
 */
package com.dortevik.mobile.v2.call.actions

import android.view.View
import android.widget.TextView
import com.dortevik.android.asl.events.ContactGetListEvent
import com.dortevik.android.asl.events.KazooAccountChannelsReceivedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICommonContactsManager
import com.dortevik.android.asl.managers.interfaces.IContactsManager
import com.dortevik.android.asl.models.NumberModel
import com.dortevik.callmanager.CallState
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.call.calltransfer.PhonePickerDialog
import com.dortevik.mobile.v2.call.calltransfer.CallTransferDialog
import com.dortevik.mobile.v2.call.calltransfer.attendedtransfer.AttendedTransferDialog
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment
import com.dortevik.mobile.v2.call.calltransfer.contactsList.ContactsListState
import com.dortevik.mobile.v2.call.calltransfer.contactsList.PersonalContactsEventReceiverImpl
import com.dortevik.mobile.v2.contacts.DeviceContactsProvider
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertEquals
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// A class's tests share one process, and a keypad call placed after an earlier test's sign-in
// starts no call screen: the test that calls runs first (by name).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CallTransferTest {

    /**
     * Opens the keypad for one transfer mode, where option is the view id in the transfer sheet.
     * It taps Transfer, then the option, then the picker's floating button, and each tap needs the
     * fragment that the tap before it showed.
     */
    private fun AppOnStubServer.openTransferKeypad(screen: CallActivity, option: Int) {
        screen.findViewById<View>(R.id.btn_transfer)!!.performClick()
        val sheet = shownFragment(screen, CallTransferDialog::class.java)
        // The sheet's options become enabled after the sheet appears, so the tap waits for that
        // instead of racing it.
        waitUntil("the transfer option is enabled") { sheet.findViewById<View>(option)!!.isEnabled }
        sheet.findViewById<View>(option)!!.performClick()
        shownFragment(screen, CallRouterContactPickerFragment::class.java).findViewById<View>(R.id.fab)!!.performClick()
    }

    @Test
    fun aCallIsTransferredBlindOrAttended() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val home = app.reachHome()

            // Blind: Transfer > to a number > keypad; the engine transfers the call, which ends.
            var screen = app.connectedCallScreen(app.dialOnKeypad(home, "2125550123"))
            // The first call's id is kept so the wait below can tell that this call, not some
            // later one, is gone.
            val first = calls.activeCall!!.callId
            app.openTransferKeypad(screen, R.id.button_extension)
            app.dialOnTransferKeypad(screen, "2125550177")
            // getCallById returns null once the engine has dropped the transferred call.
            app.waitUntil("the call is transferred and ends") { calls.getCallById(first) == null }
            app.waitUntil("the screen says so") {
                // Each link of this chain is null until a toast with a message view is shown, so
                // the poll stays false instead of throwing.
                ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)?.text?.toString() == screen.getString(R.string.CallTransferred)
            }

            // Attended: Transfer > attended > keypad calls the target while the first call is held;
            // once the target answers, Transfer joins the two and both calls end.
            screen = app.connectedCallScreen(app.dialOnKeypad(home, "2125550124"))
            val held = calls.activeCall!!.callId
            app.openTransferKeypad(screen, R.id.button_attended_transfer)
            app.dialOnTransferKeypad(screen, "2125550178")
            val attended = app.shownFragment(screen, AttendedTransferDialog::class.java)
            app.waitUntil("the target answers") {
                // Both calls, the held first call and the target, must be connected before the
                // hold state is checked.
                calls.calls.size == 2 && calls.calls.all { it.callInfo.callState == CallState.CONNECTED }
            }
            // The first call stays on hold while the user talks to the target.
            assertEquals(com.dortevik.callmanager.HoldState.HOLD, calls.getHoldState(held))
            // The dialog's transfer button gets a click listener only once transfer is offered.
            app.waitUntil("transfer is offered") { attended.findViewById<View>(R.id.btn_transfer)!!.hasOnClickListeners() }
            // The button takes taps a moment after it is offered (its anti-hammering delay).
            val offered = System.currentTimeMillis()
            // This waits on the wall clock: if the offer came at time t, the loop ends at the
            // first poll after t + 1600 ms.
            app.waitUntil("the user reads the offer") { System.currentTimeMillis() - offered > 1600 }
            attended.findViewById<View>(R.id.btn_transfer)!!.performClick()
            // Joining the calls removes both of them, so the manager's list empties.
            app.waitUntil("both calls end") { calls.calls.isEmpty() }
        }
    }

    @Test
    fun theNumberPickerClosesWhenItsScreenIsRecreated() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val home = app.reachHome()
            // A contact with two numbers was picked for a transfer: the picker asks which one.
            PhonePickerDialog.newInstance(listOf(NumberModel("2125550181"), NumberModel("2125550182"))) {}
                .show(home.supportFragmentManager, null)
            // The picker's dialog must be up before the activity is recreated, or the check after
            // recreation proves nothing.
            app.waitUntil("the picker is shown") { ShadowDialog.getLatestDialog()?.isShowing == true }
            // The device turns.
            home.recreate()
            app.waitUntil("the screen is shown again, without an empty picker") {
                // isDestroyed confirms the old instance went through recreation. The latest dialog
                // must then be absent or hidden, so a picker rebuilt without its numbers fails
                // this wait.
                home.isDestroyed && ShadowDialog.getLatestDialog()?.isShowing != true
            }
        }
    }

    @Test
    fun thePersonalTransferListKeepsItsContactsWhenAnotherLookupIsAnswered() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            DeviceContactsProvider.install()
            // Two device contacts, which the list is expected to hold in this order by name.
            DeviceContactsProvider.addContact("Alice Archer", "+12125550111")
            DeviceContactsProvider.addContact("Bob Baker", "+12125550122")
            app.reachHome()
            // The transfer picker's personal tab lists the phone's contacts through this receiver.
            val personal = PersonalContactsEventReceiverImpl()
            // Returns null unless the state is Contacts, so loading or any other state never
            // equals the expected list.
            fun listed() = (personal.contactsListObservable.value as? ContactsListState.Contacts)?.contacts?.map { it.name }
            app.waitUntil("the personal list") { listed() == listOf("Alice Archer", "Bob Baker") }
            // The dialpad looks up "Bob" under its own request code (2) ...
            var lookedUp = false
            // The subscriber records only an answer to request code 2, and the or keeps the flag
            // true when later events carry other codes.
            val dialpad = object {
                @Subscribe(threadMode = ThreadMode.MAIN)
                fun onContactGetListEvent(event: ContactGetListEvent) { lookedUp = lookedUp || event.requestCode == 2 }
            }
            // The subscriber is registered before the lookup starts, so the lookup's answer cannot
            // be missed.
            ServiceManager.getInstance().eventBus.register(dialpad)
            (ServiceManager.getInstance().getManager("contacts") as IContactsManager).getFilteredContactsAsync("Bob",
                ICommonContactsManager.FilterConditions(true, false, false, false, false, true, false, true), ICommonContactsManager.SortType.ALPHABET, 2)
            app.waitUntil("the dialpad's lookup is answered") { lookedUp }
            // ... then the picker's poll reads the channels again.
            ServiceManager.getInstance().eventBus.post(KazooAccountChannelsReceivedEvent(emptyList(), null))
            // The list is read before the cleanup below, so the assertion sees the state right
            // after the channels event.
            val listedAfterChannels = listed()
            ServiceManager.getInstance().eventBus.unregister(dialpad)
            // Unregistering and clearing come before the assertion, so a failing assertion still
            // leaves the bus and the receiver tidied.
            personal.clear()
            assertEquals(listOf("Alice Archer", "Bob Baker"), listedAfterChannels)
        }
    }
}
