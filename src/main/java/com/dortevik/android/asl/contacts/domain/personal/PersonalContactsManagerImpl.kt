/*
 * Keeps an in-memory cache of personal contacts loaded from a repository and answers lookups by
 * identifier or by phone number. At most one background load job runs on the IO scope. The job
 * reference and a validity flag are both guarded by one mutex, and together they decide whether a
 * new load starts. The suspend getters start a load when needed, wait for the job, then read the
 * cached maps. Change notifications and reset() clear the flag, so the next load refreshes the
 * cache and emits ContactsReady.
 */
package com.dortevik.android.asl.contacts.domain.personal

import com.dortevik.android.asl.contacts.data.personal.PersonalContactsRepository
import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.events.ContactUpdEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.ContactIdentifier
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.TaskCancelFlag

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PersonalContactsManagerImpl private constructor(
    private val repository: PersonalContactsRepository,
    private val personalContactsChangeObserver: PersonalContactsChangeObserver
) : PersonalContactsManager, IManager {

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private var loadContactsTask: Job? = null
    private val contactsListMutex = Mutex()

    /**
     * True from the moment a load starts until it fails or is invalidated. False means the next
     * startLoadContacts call must launch a new load.
     */
    private var isLoadContactsResultsValid = false

    /**
     * Each successful load assigns new maps here rather than mutating them, so a reference read
     * under the lock stays consistent after the lock is released.
     */
    private var contacts: Map<ContactIdentifier, Contact.Personal> = HashMap()
    private var contactsByNumbers: Map<String, Contact.Personal> = HashMap()

    override val personalContactsState = MutableStateFlow<PersonalContactsState>(PersonalContactsState.NotInitialised)

    /**
     * Every change notification from the observer invalidates the cache and schedules a reload for
     * as long as the scope is alive.
     */
    init {
        coroutineScope.launch {
            personalContactsChangeObserver.contactsChanged.collect {
                reset()
            }
        }
    }

    /**
     * Clearing the flag lets a new load start. If a job is already running, it sees the cleared
     * flag when it finishes and chains another load instead of posting an update event.
     */
    override suspend fun reset() {
        contactsListMutex.withLock {
            isLoadContactsResultsValid = false
        }
        startLoadContactsLocking()
    }

    /**
     * The caller must hold contactsListMutex. The flag is set before launching, so a second caller
     * under the lock returns early instead of starting a duplicate job.
     */
    private suspend fun startLoadContacts() {
        if (loadContactsTask != null) {
            return
        }
        if (isLoadContactsResultsValid) {
            return
        }
        isLoadContactsResultsValid = true
        loadContactsTask = coroutineScope.launch {

            ASLog.d("loadContacts starting load contacts async")

            val time = System.currentTimeMillis()

            // The repository polls this flag, so cancelling the job from onCleared can stop a load
            // partway through.
            val result = repository.loadContacts(object : TaskCancelFlag {
                override val isCancelled: Boolean
                    get() = !this@launch.isActive
            })

            ASLog.d("getAll contacts, load time - ${System.currentTimeMillis() - time}")

            // this check is needed in case the task got cancelled
            // after the loadContacts task has already been finished
            if (!this@launch.isActive) {
                return@launch
            }

            // The job reference is cleared before anything else so that a chained
            // startLoadContacts call, made while the lock is still held, passes its null check.
            contactsListMutex.withLock {
                loadContactsTask = null
                if (result is ContactsResult.ContactsReceived) {
                    contacts = result.contactsMap
                    contactsByNumbers = result.contactsMap.toNumberMap()
                    personalContactsState.emit(PersonalContactsState.ContactsReady(contacts))

                    ASLog.d("getAll contacts full method time - ${System.currentTimeMillis() - time}")
                    // this check is needed in case the results got invalidated
                    // after the loadContacts task has already been finished
                    if (isLoadContactsResultsValid) {
                        ServiceManager.getInstance().eventBus.post(ContactUpdEvent())
                    } else {
                        // A reset arrived during the load, so the data just stored may be stale. A
                        // fresh load starts and no update event is posted for now.
                        startLoadContacts()
                    }
                } else {
                    // On failure the previous maps stay in place and the next caller retries the
                    // load.
                    isLoadContactsResultsValid = false
                }
            }
        }
    }

    private suspend fun startLoadContactsLocking() {
        contactsListMutex.withLock {
            startLoadContacts()
        }
    }

    private suspend fun startLoadContactsAndWaitForResults() {
        startLoadContactsLocking()
        // The job reference is read under the lock but joined outside it, because the job must
        // take the same lock to publish its results. A null reference means no load is pending.
        contactsListMutex.withLock { loadContactsTask }?.join()
    }

    override suspend fun getAll(projectionOptions: ProjectionOptions): Map<ContactIdentifier, Contact.Personal> {
        startLoadContactsAndWaitForResults()
        return contactsListMutex.withLock { contacts }
    }

    override suspend fun getByNumber(number: String, projectionOptions: ProjectionOptions): Contact.Personal? {
        if (number.isEmpty()) {
            return null
        }
        startLoadContactsAndWaitForResults()
        val numbers = contactsListMutex.withLock { contactsByNumbers }
        // An empty map means nothing has loaded yet, so null is returned without a lookup.
        return if (numbers.isNotEmpty()) {
            numbers[CommonContactsUtils.getUnifiedNumber(number)]
        } else {
            null
        }
    }

    override suspend fun getById(
        contactId: Long,
        lookupKey: String,
        projectionOptions: ProjectionOptions
    ): Contact.Personal? {
        val contacts = getAll(projectionOptions)
        return if (contacts.isNotEmpty()) {
            val id = ContactIdentifier(contactId, lookupKey)
            contacts[id]
        } else {
            null
        }
    }

    /**
     * Reads the cache without the lock and without triggering a load, so it returns null until the
     * first load completes.
     */
    override fun getByIdLocal(
        contactId: Long,
        lookupKey: String
    ): Contact.Personal? {
        return if (contacts.isNotEmpty()) {
            val id = ContactIdentifier(contactId, lookupKey)
            contacts[id]
        } else {
            null
        }
    }

    override suspend fun checkContactIdentifier(contactId: Long, lookupKey: String): ContactIdentifier? {
        return repository.getById(contactId, lookupKey)
    }

    override fun onCleared() {
        // The cancel runs under the lock so it cannot interleave with a job that is publishing its
        // results.
        coroutineScope.launch {
            contactsListMutex.withLock {
                loadContactsTask?.cancel()
                loadContactsTask = null
                personalContactsState.value = PersonalContactsState.NotInitialised
            }
        }
        // Set at once, and again above under the lock once the cancel has run on the IO scope.
        personalContactsState.value = PersonalContactsState.NotInitialised
    }

    override fun registerContactsChangesObserver() {
        personalContactsChangeObserver.register()
        // An empty cache means no load has produced contacts yet, so the first load is started
        // here.
        if (contacts.isEmpty()) {
            coroutineScope.launch { reset() }
        }
    }

    override fun loadContacts() {
        // Fire-and-forget warm-up; the returned map is discarded and the results stay in the
        // cache.
        coroutineScope.launch {
            val projectionOptions = ProjectionOptions(true, true, true,  true)
            getAll(projectionOptions)
        }
    }

    companion object {
        fun newInstance(
            repository: PersonalContactsRepository,
            personalContactsChangeObserver: PersonalContactsChangeObserver
        ): PersonalContactsManagerImpl {
            return PersonalContactsManagerImpl(repository, personalContactsChangeObserver)
        }
    }
}
