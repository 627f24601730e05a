/*
 * Offers a static helper, callable from Java, that makes a popup menu show its item icons.
 */
package com.dortevik.mobile.ui

import android.widget.PopupMenu

class PopupMenuUtils {
    companion object {
        @JvmStatic
        fun setForceShowIcon(popup: PopupMenu) {
            popup.setForceShowIcon(true)
        }
    }
}
