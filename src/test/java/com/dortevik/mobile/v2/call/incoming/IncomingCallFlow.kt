package com.dortevik.mobile.v2.call.incoming

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.generateAccountSipName
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.push.firebase.FirebaseMessageService
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.v2.call.callincoming.notification.IncomingCallNotificationActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTelecomManager
import kotlin.concurrent.thread

/**
 * The push server's incoming_call push, handed to the app's push service on a worker thread as
 * Firebase does; returns the incoming call screen the app starts.
 */
internal fun AppOnStubServer.pushIncomingCall(callId: String): Activity {
    val ctx = RuntimeEnvironment.getApplication()
    shadowOf(ctx).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
    val service = Robolectric.buildService(FirebaseMessageService::class.java).create().get()
    // The push server addresses the device by its SIP name.
    val sipName = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount.generateAccountSipName("sip:")
    val push = RemoteMessage.Builder("push@fcm").setData(mapOf(
        "category" to "incoming_call", "local_number" to sipName,
        "remote_name" to "Ann Caller", "remote_number" to "+12025550123", "push_id" to callId,
        "token_proxy" to "127.0.0.1")).build()
    thread { service.onMessageReceived(push) }
    // The system's Telecom takes the call, asks the app's connection service for its connection
    // and, the account being self-managed, asks the app to show its incoming call UI.
    val telecom = shadowOf(ctx.getSystemService(TelecomManager::class.java))
    waitUntil("Telecom is told of the call") { telecom.allIncomingCalls.isNotEmpty() }
    telecom.allowIncomingCall(telecom.lastIncomingCall)!!.onShowIncomingCallUi()
    val notifications = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    waitUntil("the incoming call notification", 30_000) { shadowOf(notifications).allNotifications.any { it.fullScreenIntent != null } }
    val ringing = shadowOf(notifications).allNotifications.first { it.fullScreenIntent != null }
    // The system opens the notification's full-screen intent while the call rings.
    val intent = shadowOf(ringing.fullScreenIntent).savedIntent
    assertEquals(IncomingCallNotificationActivity::class.java.name, intent.component?.className)
    // The phone is locked while it rings; the screen asks to dismiss the lock.
    shadowOf(ctx.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    return Robolectric.buildActivity(IncomingCallNotificationActivity::class.java, intent).setup().get()
}

/** The system's Telecom, which lets a self-managed account take incoming calls (the stock shadow always refuses). */
@Implements(TelecomManager::class)
class PermittingTelecomManager : ShadowTelecomManager() {
    @Implementation
    protected fun isIncomingCallPermitted(handle: PhoneAccountHandle?): Boolean = handle != null
}
