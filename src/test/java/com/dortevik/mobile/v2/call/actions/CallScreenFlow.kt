package com.dortevik.mobile.v2.call.actions

import android.Manifest
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.telecom.TelecomManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.generateAccountSipName
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.testing.allowCalls
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.v2.call.CallActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app's call manager, as its screens read it. */
internal val calls: ICallManager
    get() = ServiceManager.getInstance().getManager("call") as ICallManager

/**
 * Types [number] on the Home keypad and taps its call button, on a device that lets the app place
 * calls (permissions granted, Telecom permitting, the phone locked).
 */
internal fun AppOnStubServer.callFromKeypad(home: HomeActivity, number: String) {
    allowCalls()
    val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    host.navController.navigate(R.id.keypad)
    waitUntil("the keypad") { host.navController.currentDestination?.id == R.id.keypad &&
        host.childFragmentManager.primaryNavigationFragment?.isResumed == true }
    val keypad = host.childFragmentManager.primaryNavigationFragment!!.requireView()
    keypad.findViewById<EditText>(R.id.number_txt)!!.setText(number)
    keypad.findViewById<View>(R.id.call_action_btn)!!.findViewById<View>(R.id.button_image_button)!!.performClick()
}

/**
 * Dials [number] on the Home keypad and returns the intent of the call screen that the app starts.
 */
internal fun AppOnStubServer.dialOnKeypad(home: HomeActivity, number: String): Intent {
    val application = RuntimeEnvironment.getApplication()
    callFromKeypad(home, number)
    val started = { shadowOf(application).peekNextStartedActivity() ?: shadowOf(home).peekNextStartedActivity() }
    waitUntil("the call screen is started") { started() != null }
    val intent = shadowOf(application).nextStartedActivity ?: shadowOf(home).nextStartedActivity
    assertEquals(CallActivity::class.java.name, application.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
    return intent
}

/** The call screen of [intent], once its call shows as connected (its running time shown). */
internal fun AppOnStubServer.connectedCallScreen(intent: Intent): CallActivity {
    val screen = Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
    waitUntil("the call is connected") { screen.findViewById<TextView>(R.id.call_timer_text_view)?.visibility == View.VISIBLE }
    return screen
}

/** The in-call actions sheet, opened from the call screen's actions button. */
internal fun AppOnStubServer.callActions(screen: CallActivity): android.app.Dialog {
    screen.findViewById<View>(R.id.btn_call_actions)!!.performClick()
    waitUntil("the call actions are shown") { ShadowDialog.getLatestDialog()?.isShowing == true }
    return ShadowDialog.getLatestDialog()
}

/** The app's notifications now shown. */
internal fun shownNotifications(): List<Notification> {
    val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    return shadowOf(notifications).allNotifications
}

/** The action of a shown notification titled [title] (the app's string), or null. */
internal fun notificationAction(title: String): Notification.Action? =
    shownNotifications().flatMap { it.actions?.toList() ?: emptyList() }.firstOrNull { it.title.toString() == title }

/** The view of the fragment of [cls] the call screen now shows (a screen or a bottom sheet). */
internal fun <T : androidx.fragment.app.Fragment> AppOnStubServer.shownFragment(screen: CallActivity, cls: Class<T>): View {
    var found: View? = null
    waitUntil("${cls.simpleName} is shown") {
        found = screen.supportFragmentManager.fragments.firstOrNull { cls.isInstance(it) && it.isResumed }?.view
        found != null
    }
    return found!!
}

/** Types [number] on the transfer keypad (its own dialpad) and taps its call button. */
internal fun AppOnStubServer.dialOnTransferKeypad(screen: CallActivity, number: String) {
    val keypad = shownFragment(screen, com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadFragment::class.java)
    val keys = mapOf('0' to R.id.zero, '1' to R.id.one, '2' to R.id.two, '3' to R.id.three, '4' to R.id.four,
        '5' to R.id.five, '6' to R.id.six, '7' to R.id.seven, '8' to R.id.eight, '9' to R.id.nine)
    number.forEach { keypad.findViewById<View>(R.id.dialpad)!!.findViewById<View>(keys.getValue(it))!!.performClick() }
    waitUntil("the number is typed") { keypad.findViewById<TextView>(R.id.number)!!.text.filter { it.isDigit() }.toString() == number }
    keypad.findViewById<View>(R.id.dial_btn)!!.performClick()
}

/**
 * The push server's incoming_call push for [callId], as IncomingCallFlow's pushIncomingCall sends
 * it, for a phone that may have rung before: waits until Telecom is told of this call and the
 * app's ringing notification for it is shown (the phone locked, nothing opened).
 */
internal fun AppOnStubServer.pushedCallRings(callId: String) {
    val ctx = RuntimeEnvironment.getApplication()
    shadowOf(ctx.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    shadowOf(ctx).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
    val service = Robolectric.buildService(com.dortevik.android.asl.push.firebase.FirebaseMessageService::class.java).create().get()
    val sipName = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount.generateAccountSipName("sip:")
    val telecom = shadowOf(ctx.getSystemService(TelecomManager::class.java))
    val before = telecom.allIncomingCalls.size
    val push = com.google.firebase.messaging.RemoteMessage.Builder("push@fcm").setData(mapOf(
        "category" to "incoming_call", "local_number" to sipName,
        "remote_name" to "Ann Caller", "remote_number" to "+12025550123", "push_id" to callId,
        "token_proxy" to "127.0.0.1")).build()
    kotlin.concurrent.thread { service.onMessageReceived(push) }
    waitUntil("Telecom is told of the call") { telecom.allIncomingCalls.size > before }
    telecom.allowIncomingCall(telecom.lastIncomingCall)!!.onShowIncomingCallUi()
    waitUntil("the incoming call notification", 30_000) { shownNotifications().any { it.fullScreenIntent != null } }
}
