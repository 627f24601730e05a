/*
 * Exercises the keypad tab and call park against a stubbed server. Two parked calls are stored on
 * the server before Home is reached. Call parking is then switched on by replacing the app state
 * manager's feature toggles through reflection. The test types and deletes digits through dialpad
 * keys found by content description, and clears the number with a long press. It then opens call
 * park, checks its two rows in slot order and opens the second row's details.
 */
package com.dortevik.mobile.v2.home

import android.widget.TextView
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dortevik.android.asl.appstate.AppStateManager
import com.dortevik.android.asl.appstate.featuretoggles.FeatureToggles
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.keypad.callpark.CallParkFragment
import com.dortevik.mobile.ui.keypad.callpark.detail.CallParkDetailsFragment
import com.dortevik.mobile.ui.keypad.view.KeypadFragment
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.stubs.server.jsonObj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeypadTest {

    /** The app built with call parking among its features (the build's feature list plus it). */
    private fun turnCallParkingOn() {
        // Reflection reads private fields by name, so renaming featureToggles or featuresList
        // makes getDeclaredField throw NoSuchFieldException here.
        val manager = ServiceManager.getInstance().getManagerV2("app_state") as AppStateManager
        val field = AppStateManager::class.java.getDeclaredField("featureToggles").apply { isAccessible = true }
        val list = FeatureToggles::class.java.getDeclaredField("featuresList").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val features = list.get(field.get(manager)) as List<String>
        // A new FeatureToggles, built from the old list plus the entry, replaces the old object;
        // the old list itself is not modified.
        field.set(manager, FeatureToggles(features + "CALL_PARKING"))
    }

    /**
     * Stores one unattended parked call keyed by its slot; the call id is derived from it, so slot
     * 701 gives park-701, and the timestamp is the current time in seconds less 90, plus a fixed
     * offset.
     */
    private fun AppOnStubServer.park(slot: String, callerNumber: String, parkedBy: String, parkedByNumber: String) {
        server.addDocument("parked_calls", jsonObj("id" to slot, "call_id" to "park-$slot", "parked_number" to callerNumber,
            "cid_name" to parkedBy, "cid_number" to parkedByNumber, "attended" to false,
            "timestamp" to System.currentTimeMillis() / 1000 - 90 + 62_167_219_200L))
    }

    @Test
    fun theDialpadTypesAndClearsANumberAndCallParkListsParkedCalls() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            app.park("701", "2125550177", "Dana Fox", "2125550199")
            app.park("702", "2125550178", "Eli Moss", "2125550198")
            val home = app.reachHome()
            // Switched on before the keypad tab is clicked, so the keypad screen is created with
            // the feature already in the list.
            turnCallParkingOn()
            home.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.findViewById<View>(R.id.keypad)!!.performClick()
            app.settleUntil("the keypad") { (home.shownFragment() as? KeypadFragment)?.isResumed == true }
            val keypad = home.shownFragment()!!.requireView()
            val dialpad = keypad.findViewById<View>(R.id.dialpad)!!
            // Keys are matched by a content description containing the character, and the first
            // match in the found list is used.
            fun key(label: Char): View = ArrayList<View>().also {
                dialpad.findViewsWithText(it, label.toString(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            }.first()
            val number = keypad.findViewById<EditText>(R.id.number_txt)!!
            // The call button shows the call icon and its word.
            val call = keypad.findViewById<View>(R.id.call_action_btn)!!
            assertEquals("Call", call.findViewById<TextView>(R.id.text_under_text_view)!!.text.toString())
            assertEquals(R.drawable.ic_call_24dp, shadowOf(call.findViewById<View>(R.id.button_image_button)!!.background).createdFromResId)
            // Only digits are compared, so any separators a formatter puts into the field are
            // ignored; 212-555-0123 reads as 2125550123.
            val digits = { number.text.toString().filter { it.isDigit() } }

            "2125550123".forEach { key(it).performClick() }
            app.settleUntil("the typed number") { digits() == "2125550123" }
            // A single click on clear removes one digit: 2125550123 becomes 212555012.
            keypad.findViewById<View>(R.id.clear_btn)!!.performClick()
            app.settleUntil("the last digit is deleted") { digits() == "212555012" }
            // Touching the number brings the dialpad back; a long press on delete clears the number.
            val now = SystemClock.uptimeMillis()
            number.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            keypad.findViewById<View>(R.id.clear_btn)!!.performLongClick()
            app.settleUntil("the number is cleared") { number.text.isEmpty() }
            // After the number is cleared, the dialpad must still be a direct child of the keypad
            // container, and the keypad must still be the shown fragment.
            assertEquals(keypad.findViewById<View>(R.id.keypad_container), dialpad.parent)
            assertTrue(home.shownFragment() is KeypadFragment)

            // Call park lists the parked calls; one opens its details.
            val park = keypad.findViewById<View>(R.id.call_park)!!
            assertEquals(View.VISIBLE, park.visibility)
            park.performClick()
            // Re-evaluated on each call, because the shown fragment and its list change while the
            // screen settles; it is empty while call park is not shown yet.
            val rows = { (home.shownFragment() as? CallParkFragment)?.view?.findViewById<RecyclerView>(R.id.parkingList)
                ?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty() }
            // The state lambda runs only when the wait times out; it adds the shown fragment and
            // the list's description to the failure message.
            app.settleUntil("the parked calls", state = { "${home.shownFragment()} " +
                (home.shownFragment() as? CallParkFragment)?.view?.findViewById<RecyclerView>(R.id.parkingList).describe() }) { rows().size == 2 }
            val spot = home.getString(R.string.SpoWithNumber, "702")
            // Each row's slot label is the first text starting with the 702 label minus its last
            // three characters; when the number ends the label, that prefix matches both slots,
            // and rows must come as 701 then 702.
            assertEquals(listOf(home.getString(R.string.SpoWithNumber, "701"), spot),
                rows().map { row -> row.texts().first { it.startsWith(spot.dropLast(3)) } })
            // Row index 1 is slot 702, parked by Eli Moss, so the details must contain both that
            // slot's label and his name.
            rows()[1].performClick()
            app.settleUntil("the parked call's details") { (home.shownFragment() as? CallParkDetailsFragment)?.isResumed == true }
            val details = home.shownFragment()!!.requireView().texts()
            assertTrue(details.toString(), spot in details && "Eli Moss" in details)
        }
    }
}
