/*
 * Opens the media item at the list position captured at construction, once the requested
 * permission is granted.
 */
package com.dortevik.mobile.ui.chat

import androidx.fragment.app.FragmentActivity
import com.dortevik.mobile.ui.base.AbsPermissionChangedListener

class MediaItemPermissionListener(
    private val fragment: ThreadMessagesFragment,
    private val position: Int,
    activity: FragmentActivity
):
    AbsPermissionChangedListener(activity) {

    override fun permissionAllowed() {
        fragment.onMediaClicked(position)
    }
}
