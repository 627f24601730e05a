/*
 * Answers, hangs up and declines calls that arrive by push, using only the action intents on their
 * notifications, after reaching Home on stub servers. PermittingTelecomManager shadows Telecom for
 * this class. pushedCallRings delivers each push and waits until Telecom has the call and the
 * ringing notification is shown. Every step waits on the call manager's state for the id sent in
 * the push, which is the call's id there.
 */
package com.dortevik.mobile.v2.call.actions

import com.dortevik.callmanager.CallState
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.call.incoming.PermittingTelecomManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PermittingTelecomManager::class])
class CallNotificationActionsTest {

    @Test
    fun callsAreAnsweredHungUpAndDeclinedFromTheirNotifications() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val ctx = RuntimeEnvironment.getApplication()
            app.reachHome()

            // The ringing call's notification: Accept opens the call screen, which answers it.
            app.pushedCallRings("push-n1")
            // Drains the activities that were already started, so the next started activity is the
            // one that Accept launches.
            while (shadowOf(ctx).nextStartedActivity != null) Unit
            // Sending the action's PendingIntent acts as tapping the button; actions are matched
            // by their localised title.
            notificationAction(ctx.getString(R.string.Accept))!!.actionIntent.send()
            app.waitUntil("the call screen is started") { shadowOf(ctx).peekNextStartedActivity() != null }
            val intent = shadowOf(ctx).nextStartedActivity
            assertEquals(CallActivity::class.java.name, intent.component?.className)
            // Robolectric only records the started intent, so the call screen runs only once it is
            // built here from that intent.
            Robolectric.buildActivity(CallActivity::class.java, intent).setup()
            app.waitUntil("the call is connected") { calls.getCallById("push-n1")?.callInfo?.callState == CallState.CONNECTED }

            // The connected call's notification: End call hangs it up.
            app.waitUntil("the call's notification offers to end it") { notificationAction(ctx.getString(R.string.EndCall)) != null }
            // The End call action appears only once the call is connected; the wait above ensures
            // it is there before the action is sent.
            notificationAction(ctx.getString(R.string.EndCall))!!.actionIntent.send()
            app.waitUntil("the call is ended") { calls.getCallById("push-n1") == null }
            // After the hang-up, no shown notification may still carry an End call action.
            app.waitUntil("its notification is gone") { notificationAction(ctx.getString(R.string.EndCall)) == null }

            // A second ringing call: Decline ends it and takes its notification away.
            app.pushedCallRings("push-n2")
            // A pushed call is known to the call manager while it is still ringing, before any
            // answer.
            assertNotNull(calls.getCallById("push-n2"))
            notificationAction(ctx.getString(R.string.Decline))!!.actionIntent.send()
            app.waitUntil("the call is declined") { calls.getCallById("push-n2") == null }
            // Waits until no shown notification offers Decline, which also shows the call's
            // ringing notification is gone.
            app.waitUntil("the ringing notification is gone") { notificationAction(ctx.getString(R.string.Decline)) == null }
        }
    }
}
