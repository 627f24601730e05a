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
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.v2.call.CallActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelecomManager

/** The app's call manager, as its screens read it. */
internal val calls: ICallManager
    get() = ServiceManager.getInstance().getManager("call") as ICallManager

/**
 * Dials [number] on the Home keypad the way OutgoingCallTest does (permissions granted, Telecom
 * permitting, the phone locked) and returns the intent of the call screen the app starts.
 */
internal fun AppOnStubServer.dialOnKeypad(home: HomeActivity, number: String): Intent {
    val app0 = RuntimeEnvironment.getApplication()
    shadowOf(app0).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_NUMBERS,
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    shadowOf(app0.getSystemService(TelecomManager::class.java)).apply {
        setIsOutgoingCallPermitted(true)
        setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL)
    }
    Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java, "com.dortevik.mobile.com.squareup.picasso")
    shadowOf(app0.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    val host = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    host.navController.navigate(R.id.keypad)
    waitUntil("the keypad") { host.navController.currentDestination?.id == R.id.keypad &&
        host.childFragmentManager.primaryNavigationFragment?.isResumed == true }
    val keypad = host.childFragmentManager.primaryNavigationFragment!!.requireView()
    keypad.findViewById<EditText>(R.id.number_txt)!!.setText(number)
    keypad.findViewById<View>(R.id.call_action_btn)!!.findViewById<View>(R.id.button_image_button)!!.performClick()
    val started = { shadowOf(app0).peekNextStartedActivity() ?: shadowOf(home).peekNextStartedActivity() }
    waitUntil("the call screen is started") { started() != null }
    val intent = shadowOf(app0).nextStartedActivity ?: shadowOf(home).nextStartedActivity
    assertEquals(CallActivity::class.java.name, app0.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
    return intent
}

/** The call screen of [intent], once its call shows as connected (its running time shown). */
internal fun AppOnStubServer.connectedCallScreen(intent: Intent): CallActivity {
    val screen = Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
    waitUntil("the call is connected") { screen.findViewById<TextView>(R.id.call_timer_text_view)?.visibility == View.VISIBLE }
    return screen
}

/** The app's notifications now shown. */
internal fun shownNotifications(): List<Notification> {
    val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    return shadowOf(notifications).allNotifications
}

/** The action of a shown notification titled [title] (the app's string), or null. */
internal fun notificationAction(title: String): Notification.Action? =
    shownNotifications().flatMap { it.actions?.toList() ?: emptyList() }.firstOrNull { it.title.toString() == title }
