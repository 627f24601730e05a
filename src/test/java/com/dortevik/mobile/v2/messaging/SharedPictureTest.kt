package com.dortevik.mobile.v2.messaging

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.R
import com.dortevik.mobile.testing.AppOnStubServer
import com.dortevik.mobile.ui.home.HomeActivity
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
            app.seedSmsBox()
            // Home passes the picture on to its new conversation.
            val home = app.sharePicture(ShareToMessageActivity::class.java)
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

/**
 * Signs in, leaves the app, and shares a picture from another app with the app's share target
 * [target]: Home, once the login screen has passed the picture on to it (after the permission
 * pages of what the phone still denies).
 */
fun AppOnStubServer.sharePicture(target: Class<out Activity>): HomeActivity {
    val ctx = RuntimeEnvironment.getApplication()
    PickedPhotos.install(ctx, "shared.png")
    shadowOf(ctx).grantPermissions(*PermissionsChecker.getReadMediaPermissions())
    reachHome().finish()
    while (shadowOf(ctx).nextStartedActivity != null) Unit
    val share = Intent(Intent.ACTION_SEND).setClass(ctx, target).setType("image/png").putExtra(Intent.EXTRA_STREAM, PickedPhotos.uri("shared.png"))
    val login = startedActivity(Robolectric.buildActivity(target, share).setup().get(), LoginActivity::class.java)
    waitUntil("the next screen is started") { shadowOf(login).peekNextStartedActivity() != null || shadowOf(ctx).peekNextStartedActivity() != null }
    return homeAfterPermissionPages(login)
}
