/*
 * Contract for a flow that signals contacts changes, plus a register() hook.
 */
package com.dortevik.android.asl.contacts.domain.personal

import kotlinx.coroutines.flow.Flow

interface PersonalContactsChangeObserver {

    val contactsChanged: Flow<Unit>

    fun register()

}
