/*
 * Holds the five source finders and passes them in a fixed order to a new FindContactUseCase on
 * every lookup. A blocking variant wraps the suspending lookup for callers outside coroutines.
 */
package com.dortevik.android.asl.contacts.factory

import com.dortevik.android.asl.contacts.domain.ContactsFinder
import com.dortevik.android.asl.contacts.domain.FindContactUseCase
import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.runBlocking

/**
 * The personal and shared finders are nullable because their factories return null for some finder
 * types.
 */
internal class ContactsFinderImpl(
    private val personalContactFinder: TypeContactFinder<Contact.Personal>?,
    private val extensionFinder: TypeContactFinder<Contact.Extension>,
    private val sipUsernameExtensionFinder: TypeContactFinder<Contact.Extension>,
    private val sharedContactFinder: TypeContactFinder<Contact.Shared>?,
    private val businessContactFinder: TypeContactFinder<Contact.Business>
) : ContactsFinder {

    /**
     * A new use case is made per call, and this class's fields are all read-only, so nothing
     * carries over between lookups here.
     */
    override suspend fun find(
        number: String?,
        remoteName: String?
    ): Contact = FindContactUseCase().find(
        number, remoteName, personalContactFinder, extensionFinder, sipUsernameExtensionFinder, sharedContactFinder, businessContactFinder
    )

    /**
     * runBlocking holds the calling thread until find completes, so a caller on the main thread
     * waits for the whole lookup.
     */
    override fun findBlocking(number: String?, remoteName: String?) = runBlocking {
        find(number, remoteName)
    }
}
