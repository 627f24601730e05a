package com.dortevik.mobile.v2.settings

import android.os.Looper
import androidx.preference.Preference
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.generateAccountSipName
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.push.firebase.FirebaseMessageService
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import com.dortevik.stubs.server.jsonObj
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

/**
 * A config_change push of type "account" makes the app refetch the account's settings from the server:
 * a block list the account now allows shows up in More and opens.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigChangePushTest {

    @Test
    fun anAccountConfigPushShowsTheBlockListTheAccountNowAllows() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            // The account's plan does not let its users see or edit their block list yet (the account
            // document's info block, under the key the app's account model reads it from).
            val info = app.server.kazoo.accountInfoKey
            app.server.store.patch("accounts", app.server.account.accountId,
                jsonObj(info to jsonObj("view_blocklist" to false, "edit_blocklist" to false)))
            val home = app.reachSettingsHome()
            val more = home.openMore()
            val blockList = more.findPreference<Preference>("blocklist_key")!!
            assertFalse(blockList.isVisible)

            // The account's plan now lets its users see and edit their block list.
            app.server.store.patch("accounts", app.server.account.accountId,
                jsonObj(info to jsonObj("view_blocklist" to true, "edit_blocklist" to true)))

            // The server tells the device its account's configuration changed.
            val sipName = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount.generateAccountSipName("sip:")
            val service = Robolectric.buildService(FirebaseMessageService::class.java).create().get()
            val push = RemoteMessage.Builder("push@fcm").setData(mapOf("category" to "config_change", "type" to "account",
                "local_number" to sipName, "timestamp" to System.currentTimeMillis().toString())).build()
            thread { service.onMessageReceived(push) }

            // Config pushes are batched for a few seconds on the main thread's clock before the refetch.
            app.waitUntil("the block list entry shows in More", 30_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); blockList.isVisible
            }
            home.tapPreference("blocklist_key")
            home.waitFor(R.id.blocklist_pref)
        }
    }
}
