/*
 * Turns changes in the device contacts provider into emissions on a shared flow, registering a
 * content observer at most once and only when contacts read permission is granted.
 */
package com.dortevik.android.asl.contacts.data.personal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.provider.ContactsContract
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsChangeObserver
import com.dortevik.android.asl.utils.PermissionsChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class PersonalContactsChangeObserverImpl(private val context: Context) :
    PersonalContactsChangeObserver {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    override val contactsChanged: MutableSharedFlow<Unit> = MutableSharedFlow()
    private var contentObserver: ContentObserver? = null

    override fun register() {

        if (PermissionsChecker.checkSelfPermission(
                context,
                arrayOf(Manifest.permission.READ_CONTACTS)
            ) == PackageManager.PERMISSION_GRANTED &&
            contentObserver == null
        ) {
            // With a null handler onChange runs on a binder thread, so emission is launched on the
            // IO scope because emit suspends; the default MutableSharedFlow makes emit wait for
            // active collectors, and a change with no collector is dropped.
            contentObserver = object : ContentObserver(null) {
                override fun onChange(selfChange: Boolean) {
                    super.onChange(selfChange)
                    coroutineScope.launch {
                        contactsChanged.emit(Unit)
                    }
                }
            }

            // Descendant notifications are enabled, so changes under any contact sub-URI also
            // trigger it.
            context.contentResolver.registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, contentObserver!!
            )
        }
    }
}
