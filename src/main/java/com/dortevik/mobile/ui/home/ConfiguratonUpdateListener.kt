/*
 * Callback contract with one hook for a shown message announcement.
 */
package com.dortevik.mobile.ui.home

interface ConfiguratonUpdateListener {
    fun onMsgAnnouncementShown()
}
