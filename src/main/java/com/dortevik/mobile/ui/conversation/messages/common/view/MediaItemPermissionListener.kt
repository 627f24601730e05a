/*
 * When the base listener reports the permission as allowed, replays the media click on the
 * fragment for the position captured at construction.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import androidx.fragment.app.FragmentActivity
import com.dortevik.mobile.ui.base.AbsPermissionChangedListener

class MediaItemPermissionListener(
    private val fragment: MessagesFragment,
    private val position: Int,
    activity: FragmentActivity
) : AbsPermissionChangedListener(activity) {

    override fun permissionAllowed() {
        fragment.onMediaClicked(position)
    }
}
