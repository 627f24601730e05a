package com.dortevik.mobile.ui.messaging.v2.threads.view

import android.content.Context
import com.dortevik.mobile.ui.threads.viewmodel.ThreadBoxVO
import com.dortevik.mobile.ui.threads.viewmodel.getVisibleBoxName
import com.dortevik.mobile.ui.views.boxselection.BoxItem

/**
 * Turns an SMS box into a row of the box selector, under the name the threads screens show.
 */
object MessagingBoxPopupItemMapper {

    @JvmStatic
    fun map(context: Context, box: ThreadBoxVO): BoxItem =
        BoxItem(box.id, box.getVisibleBoxName(context), box.number, box.unreadMessagesCount)
}
