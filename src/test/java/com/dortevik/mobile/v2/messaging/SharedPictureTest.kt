package com.dortevik.mobile.v2.messaging

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.home.share.ShareToMessageActivity
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import com.dortevik.mobile.ui.login.verification.homeAfterPermissionPages
import com.dortevik.mobile.ui.login.verification.reachHome
import com.dortevik.mobile.ui.login.verification.strongPasswordAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A picture another app shares with the app's message target. */
@RunWith(RobolectricTestRunner::class)
class SharedPictureTest {

    @Test
    fun aPictureSharedToMessagesIsSentInANewConversation() {
        AppOnStubServer(strongPasswordAccount).use { app ->
            val ctx = RuntimeEnvironment.getApplication()
            PickedPhotos.install(ctx, "shared.png")
            shadowOf(ctx).grantPermissions(*PermissionsChecker.getReadMediaPermissions())
            app.seedSmsBox()
            app.reachHome().finish()
            while (shadowOf(ctx).nextStartedActivity != null) Unit

            // Another app shares a picture with the app's "message" share target.
            val share = Intent(Intent.ACTION_SEND).setClass(ctx, ShareToMessageActivity::class.java)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, PickedPhotos.uri("shared.png"))
            val target = Robolectric.buildActivity(ShareToMessageActivity::class.java, share).setup().get()
            val login = app.startedActivity(target, LoginActivity::class.java)
            // Signed in already, the login screen passes the picture on to Home's new conversation
            // (after the permission pages of what the phone still denies).
            app.waitUntil("the next screen is started") { shadowOf(login).peekNextStartedActivity() != null || shadowOf(ctx).peekNextStartedActivity() != null }
            val home = app.homeAfterPermissionPages(login)
            val screen = app.newConversationScreen(home)
            val attachments = screen.findViewById<RecyclerView>(R.id.attachment)!!
            app.waitShowing("the shared picture stands in the new conversation, under the box it is sent from", { screen }) {
                attachments.isShown && attachments.adapter?.itemCount == 1 && home.findViewById<View>(R.id.counter_oval)?.isShown == true }
            // The number allows media: no "media messages are not available" dialog.
            assertEquals(null, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.texts())

            app.addReceiver(screen, "2125550166")
            app.sendFrom(home, screen, "2125550166", "The picture you shared", 1)
        }
    }
}
