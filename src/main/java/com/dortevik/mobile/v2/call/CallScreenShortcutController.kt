/*
 * Shortcut contract: show, hide, Context init and avatar lookup key, plus inherited call-manager
 * callbacks.
 */
package com.dortevik.mobile.v2.call

import android.content.Context
import com.dortevik.android.asl.v2.call.CallScreenShortcutCallManagerCallback

interface CallScreenShortcutController: CallScreenShortcutCallManagerCallback {
    fun show()
    fun hide()
    fun init(ctx: Context)
    fun updateAvatarUri(lookUpKey: String)
}
