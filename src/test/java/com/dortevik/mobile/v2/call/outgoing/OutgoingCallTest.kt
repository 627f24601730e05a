package com.dortevik.mobile.v2.call.outgoing

import android.content.Intent
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.preference.Preference
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.GSMCallStateReceiver
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.login.verification.dialCode
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.settings.CustomRadioButtonPreference
import com.dortevik.mobile.ui.settings.VerificationCodeActivity
import com.dortevik.mobile.v2.call.actions.callFromKeypad
import com.dortevik.mobile.v2.call.actions.connectedCallScreen
import com.dortevik.mobile.v2.call.actions.dialOnKeypad
import com.dortevik.mobile.v2.contacts.DeviceContactsProvider
import com.dortevik.mobile.v2.media.find
import com.dortevik.mobile.v2.settings.reachSettingsHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelecomManager

@RunWith(RobolectricTestRunner::class)
class OutgoingCallTest {

    @Test
    fun aNumberDialledOnTheKeypadOpensTheCallScreen() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // Signed in with the terms accepted (which turns calling on for the device).
            val home = app.reachHome()
            // The stand-in reports connecting, ringing, connected: the screen shows the connected
            // call with its running time in place of "Connecting".
            val call = app.connectedCallScreen(app.dialOnKeypad(home, "2125550123"))
            val timer = call.findViewById<TextView>(R.id.call_timer_text_view)!!
            assertEquals("", call.findViewById<TextView>(R.id.call_status_text)!!.text.toString())
            assertTrue(timer.text.toString(), timer.text.matches(Regex("\\d+:\\d\\d")))
            call.findViewById<View>(R.id.outgoing_active_call_end_button)!!.performClick()
            app.waitUntil("the call screen is closed") { call.isFinishing }
        }
    }

    @Test
    fun aMobileNumberVerifiedWithTheServersCodeTakesKeypadCallsOverTheMobileNetwork() {
        val application = RuntimeEnvironment.getApplication()
        AppOnStubServer(strongPasswordAccount).use { app ->
            // More > Calling > Calling mode: a new account calls over Wi-Fi and data; Mobile
            // network asks for the mobile number, which the code the server sends for it verifies.
            val home = app.reachSettingsHome()
            home.openMore()
            home.tapPreference("calling_key")
            home.waitFor(R.id.calling_pref)
            home.tapPreference("calling_mode_key")
            val mode = home.waitFor(R.id.calling_mode_pref) as BasePreferenceFragment
            val checked = { key: String -> mode.findPreference<CustomRadioButtonPreference>(key)!!.radioButton?.isChecked == true }
            app.waitUntil("the mode is loaded") { !mode.refresher.isRefreshing && checked("pref_radio_btn_voip") }
            home.tapPreference("pref_radio_btn_cellular")
            app.waitUntil("Mobile network is chosen") { checked("pref_radio_btn_cellular") }
            home.tapPreference("pref_cellular_number")
            home.waitFor(R.id.change_number_screen)
            home.view<EditText>(R.id.number_edit_text).setText("3125550177")
            shadowOf(home.activity).clickMenuItem(R.id.menu_next)
            val verify = app.startedActivity(home.activity, VerificationCodeActivity::class.java)
            val codes = app.server.kazoo.col("cell_verifications")
            app.waitUntil("the server sends the code") { app.server.store.list(codes).isNotEmpty() }
            val pad = verify.findViewById<View>(R.id.code_verification_dialpad_view)!!
            val code = app.server.store.list(codes).single().get("code").asString
            // A wrong code (each digit one higher) shows "Wrong code"; the pad's delete key, in
            // place of #, erases its six digits, and the server's code is typed on the same screen.
            pad.dialCode(code.map { if (it == '9') '0' else it + 1 }.joinToString(""))
            app.waitUntil("Wrong code is shown") { verify.findViewById<View>(R.id.view_code_error)!!.isShown }
            val delete = pad.findViewById<View>(R.id.backspace)!!
            assertTrue("the delete key is shown", delete.isShown)
            repeat(6) { delete.performClick() }
            pad.dialCode(code)
            app.waitUntil("the code is taken") { verify.isFinishing }
            shadowOf(home.activity).receiveResult(verify.intent, shadowOf(verify).resultCode, shadowOf(verify).resultIntent)
            app.backFrom(verify, home.activity)
            app.waitUntil("the server forwards the device's calls to the number") {
                app.server.store.list(app.server.kazoo.col("devices")).single().getAsJsonObject("call_forward")
                    .let { it.get("enabled").asBoolean && it.get("number")?.asString == "3125550177" }
            }
            home.waitFor(R.id.calling_mode_pref)
            app.waitUntil("the number is shown") {
                mode.findPreference<Preference>("pref_cellular_number")?.summary?.toString()?.filter(Char::isDigit) == "3125550177"
            }

            // The phone has a SIM ready and is roaming (the telephony of the context that the app's
            // managers keep for the process): a number dialled on the keypad first asks whether to
            // call over the mobile network. Choosing it sends the call to the server, opens no call
            // screen, and the phone calls the account's bridge number, which the app first names
            // after the callee in the phone's contacts. The phone's own dialer takes that call, not
            // the app's connection service: Telecom only records it.
            shadowOf(ServiceManager.getInstance().getContext().getSystemService(TelephonyManager::class.java)).apply {
                setSimState(TelephonyManager.SIM_STATE_READY)
                setIsNetworkRoaming(true)
            }
            DeviceContactsProvider.install()
            app.callFromKeypad(home.activity, "2125550123")
            val telecom = shadowOf(application.getSystemService(TelecomManager::class.java))
            telecom.setCallRequestMode(ShadowTelecomManager.CallRequestMode.MANUAL)
            val useCellular = { home.activity.supportFragmentManager.find<MaterialDialogFragment>()?.dialog?.findViewById<View>(R.id.roaming_btn_cell) }
            app.waitUntil("the roaming prompt") { useCellular()?.isShown == true }
            useCellular()!!.performClick()
            val requests = app.server.kazoo.col("cellular_calls")
            app.waitUntil("the server receives the call") { app.server.store.list(requests).isNotEmpty() }
            val call = app.server.store.list(requests).single().getAsJsonObject("call")
            assertEquals(listOf("2125550123", "3125550177", "+16505550199"),
                listOf("destination_number", "caller_number", "bridge_number").map { call.get(it).asString })
            app.waitUntil("the phone calls the bridge number") { telecom.allOutgoingCalls.isNotEmpty() }
            assertEquals("+16505550199", telecom.onlyOutgoingCall.address.schemeSpecificPart)
            assertNull(shadowOf(application).nextStartedActivity)

            // The phone call starts and ends: the system's two phone-state broadcasts, handed to a
            // receiver of the app's class (the app registers its receivers once per process, on the
            // first test's application). A second number then goes to the server too, with no
            // roaming prompt: Use cellular was chosen this week.
            listOf(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE).forEach {
                GSMCallStateReceiver().onReceive(application, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, it))
            }
            app.callFromKeypad(home.activity, "4155550142")
            telecom.setCallRequestMode(ShadowTelecomManager.CallRequestMode.MANUAL)
            app.waitUntil("the server receives the second call") { app.server.store.list(requests).size == 2 }
            assertEquals("4155550142", app.server.store.list(requests).last().getAsJsonObject("call").get("destination_number").asString)
            app.waitUntil("the phone calls the bridge number again") { telecom.allOutgoingCalls.size == 2 }
        }
    }
}
