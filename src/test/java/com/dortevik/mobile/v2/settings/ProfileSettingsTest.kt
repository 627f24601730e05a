package com.dortevik.mobile.v2.settings

import android.widget.EditText
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dortevik.android.asl.login.interactors.LoginInteractor

/** The profile screen from More: its changes are saved on the server and read back from it. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {

    private fun profile(block: HomeScreen.() -> Unit) {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val home = app.reachSettingsHome()
            home.openMore()
            home.tapPreference("profile_key")
            home.waitFor(R.id.profile)
            home.block()
        }
    }

    private fun HomeScreen.summary(key: String) =
        (fragment as PreferenceFragmentCompat).findPreference<Preference>(key)?.summary?.toString()

    @Test
    fun theDeviceNameIsSavedOnTheServer() = profile {
        tapPreference("pref_device_name")
        waitFor(R.id.change_device_name_screen)
        view<EditText>(R.id.device_name_edit_text).setText("Desk phone 2")
        shadowOf(activity).clickMenuItem(R.id.menu_save)
        waitFor(R.id.profile)
        val deviceId = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount!!.deviceId
        app.waitUntil("the server has the new name") {
            // The app keeps the name the user gives in the device's extra info.
            app.server.store.get(app.server.kazoo.col("devices"), deviceId)?.getAsJsonObject("extra_info")
                ?.get("dev_name")?.asString == "Desk phone 2"
        }
        app.waitUntil("the profile shows the new name") { summary("pref_device_name") == "Desk phone 2" }
    }

    @Test
    fun theEmailIsSavedOnTheServer() = profile {
        tapPreference("pref_email")
        waitFor(R.id.change_email_screen)
        view<EditText>(R.id.email_edit_text).setText("new.address@example.com")
        shadowOf(activity).clickMenuItem(R.id.menu_save)
        waitFor(R.id.profile)
        app.waitUntil("the server has the new email") {
            app.server.store.get(app.server.kazoo.col("users"), app.server.account.userId)?.get("email")?.asString == "new.address@example.com"
        }
        // The profile reads it back from the server when it is shown again.
        back()
        waitFor(R.id.more_screen)
        tapPreference("profile_key")
        waitFor(R.id.profile)
        app.waitUntil("the profile shows the new email") { summary("pref_email") == "new.address@example.com" }
        assertEquals("new.address@example.com", summary("pref_email"))
    }

    @Test
    fun logOutFromTheProfileSignsTheUserOut() = profile {
        tapPreference("pref_logout")
        var dialog: Dialog? = null
        app.waitUntil("the logout question") { dialog = ShadowDialog.getLatestDialog(); dialog?.isShowing == true }
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitUntil("the user is signed out") { runCatching { LoginInteractor.instance.getCurrentAccount() }.getOrNull() == null }
    }
}
