/*
 * Sets out how a transfer contacts source works: it publishes list states, refreshes on demand,
 * looks up call presence by phone and releases its subscriptions on clear.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsList

import com.dortevik.android.asl.models.webapi.KazooExtensionPresence
import io.reactivex.Observable

interface ContactsListEventReceiver {
    fun onRefresh()
    val contactsListObservable: Observable<ContactsListState>
    fun getCallPresence(phone: String): KazooExtensionPresence?
    fun clear()
}
