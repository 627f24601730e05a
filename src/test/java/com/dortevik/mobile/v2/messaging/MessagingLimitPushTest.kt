package com.dortevik.mobile.v2.messaging

import android.Manifest
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.EXTRA_SMS_COAST
import com.dortevik.mobile.v2.media.waitAsTimePasses
import com.dortevik.mobile.v2.settings.postedNotifications
import com.dortevik.mobile.v2.settings.pushMessaging
import com.dortevik.mobile.v2.settings.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The server's messaging-limits push ends in the "Message usage" notification once the plan's
 * monthly texts are used up (a JVM of its own: the notification controllers keep the first
 * signed-in app's context).
 */
@RunWith(RobolectricTestRunner::class)
class MessagingLimitPushTest {

    @Test
    fun theMonthlyLimitPushShowsTheMessageUsageNotification() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // The plan: 5 texts a month, all sent by a bulk message.
            app.server.seedPlan(5, 40)
            app.server.seedBulkTexts(5)
            app.reachHome()
            val ctx = RuntimeEnvironment.getApplication()
            shadowOf(ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

            // The server tells the device the monthly limit is reached (the app gathers such pushes for a few seconds).
            app.pushMessaging(mapOf("category" to "messaging-limits", "subcategory" to "account-sms-monthly-limit",
                "info" to "Monthly limit reached"))
            val expected = ctx.getString(R.string.MessageUsage) + " | " + ctx.getString(R.string.MessageLimitFullUsageDescription, EXTRA_SMS_COAST)
            val shown = { postedNotifications.filter { it.text().startsWith(expected) } }
            app.waitAsTimePasses("the message usage notification", 30_000) { shown().isNotEmpty() }
            assertEquals(1, shown().size)
        }
    }
}
