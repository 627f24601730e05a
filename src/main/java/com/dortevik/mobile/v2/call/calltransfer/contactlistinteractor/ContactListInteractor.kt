package com.dortevik.mobile.v2.call.calltransfer.contactlistinteractor

/**
 * Keeps the company channels (who is on a call) fresh while a transfer contact list is shown.
 */
interface ContactListInteractor {

    fun startRefreshingKazooChannels()

    fun stopRefreshingKazooChannels()
}
