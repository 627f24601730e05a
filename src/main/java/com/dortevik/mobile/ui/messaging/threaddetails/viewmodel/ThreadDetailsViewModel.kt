/*
 * Builds the state for a messaging thread's details screen from a list of remote numbers. Each
 * number is resolved to a contact, the contacts become thread members tagged with presence
 * statuses, and the result is published as view state. initViewModel must be called first: it sets
 * the thread identifier that DeleteThread reads and starts two coroutines that refresh the members
 * whenever the contacts flow or the presence flow emits. Both coroutines go through
 * updateContacts, which holds one mutex while it writes participants and the view state. User
 * actions become logged UI events and one-off view effects.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.managers.ThreadIdentifierFactory
import com.dortevik.android.asl.messaging.thread.ThreadDetailsInteractor
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.android.messaging.ThreadIdentifier
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ThreadDetailsViewModel : BaseViewModel<ThreadDetailsState>() {
    private lateinit var threadIdentifier: ThreadIdentifier
    private val threadDetailsInteractor = ThreadDetailsInteractor()
    private val userPresenceInteractor = UserPresenceInteractor()
    /**
     * Last contact map given to updateContacts. The presence collector reapplies new statuses to
     * it, and AddRecipients hands its values to the add-people mode.
     */
    private var participants = mapOf<String, Contact>()
    /**
     * Keeps the two collectors started in initViewModel from interleaving their writes to
     * participants and the view state.
     */
    private val mutex = Mutex()

    init {
        // Starts with no members and the max-participants flag false until initViewModel computes
        // it.
        setViewState(ThreadDetailsState(ThreadMembersVO.Empty, isMaxParticipants = false))
    }

    private fun getPresenceStatus(): UsersPresenceDomainModel {
        return userPresenceInteractor.getStatuses()
    }

    fun initViewModel(remoteNumbers: List<String>) {
        // toSet drops duplicates, so ["a", "a", "b"] counts as two participants for both the limit
        // check and the thread identifier.
        setViewState(viewState.copy(isMaxParticipants = MessagingHelperV2.isMaxParticipantsSizeReached(remoteNumbers.toSet())))
        threadIdentifier = ThreadIdentifierFactory.create(remoteNumbers.toSet())
        viewModelScope.launch {
            // The first lookup runs on the IO dispatcher. Every later emission of the contacts
            // flow updates from this original map, not from the result of the previous update.
            val contacts = withContext(Dispatchers.IO) { createContactMap(remoteNumbers) }
            updateContacts(contacts, getPresenceStatus())
            // collect suspends for as long as the flow keeps emitting, so this coroutine lasts
            // until viewModelScope is cancelled.
            threadDetailsInteractor.getAllContactsFlow().collect {
                val updatedContacts = withContext(Dispatchers.IO) {
                    threadDetailsInteractor.updateContacts(contacts)
                }
                updateContacts(updatedContacts, getPresenceStatus())
            }
        }
        viewModelScope.launch {
            // Runs in its own coroutine so presence changes are applied without waiting on the
            // contacts collector. It uses whatever participants holds at that moment.
            userPresenceInteractor.userPresenceStatus
                .collect { presenceStatuses ->
                    updateContacts(participants, presenceStatuses)
                }
        }
    }

    /**
     * Calls the messages finder once per number. A repeated number writes the same key again, so
     * the map can have fewer entries than the list.
     */
    private suspend fun createContactMap(remoteNumbers: List<String>): HashMap<String, Contact> {
        val finder = ContactsFinderFactory.create(FinderType.MESSAGES)
        val contactMap = HashMap<String, Contact>()
        remoteNumbers.forEach { number ->
            contactMap[number] = finder.find(number, null)
        }
        return contactMap
    }

    fun handle(action: ThreadDetailsUserAction) {
        when (action) {
            is ThreadDetailsUserAction.MakeCall -> {
                threadDetailsInteractor.logUIEvents(
                    CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT,
                    CLTypes.GaAction.GA_MSG_FROM_MSG_LIST_SCREEN
                )
                setViewEffect(ThreadDetailsViewEffect.MakeCall(action.number))
            }

            is ThreadDetailsUserAction.ShowContactDetails -> {
                setViewEffect(ThreadDetailsViewEffect.ShowContactDetails(action.contact))
            }

            is ThreadDetailsUserAction.ShowMessagingThreadForContact -> {
                setViewEffect(
                    ThreadDetailsViewEffect.OpenMessagingThread(
                        listOf(
                            action.number
                        )
                    )
                )
            }

            ThreadDetailsUserAction.AddRecipients -> {
                threadDetailsInteractor.logUIEvents(
                    CLTypes.GaCategory.GA_CAT_MSG_THREAD_DETAILS,
                    CLTypes.GaAction.GA_MSG_ADD_PARTICIPANT_CLICK
                )
                // Passes the participants known at the moment of the click.
                setViewEffect(ThreadDetailsViewEffect.StartAddMorePeopleMode(participants.values.toList()))
            }

            ThreadDetailsUserAction.DeleteThread -> {
                // Depends on initViewModel having run first, because reading threadIdentifier
                // before it is assigned throws UninitializedPropertyAccessException.
                setViewEffect(ThreadDetailsViewEffect.DeleteThread(threadIdentifier.id))
            }

            ThreadDetailsUserAction.LogScreenStarted -> {
                threadDetailsInteractor.logUIViewEvents(CLTypes.OomaScreen.OOMA_SCREEN_MSG_THREAD_DETAILS)
            }
        }
    }

    private suspend fun updateContacts(
        contacts: Map<String, Contact>,
        statuses: UsersPresenceDomainModel
    ) {
        mutex.withLock {
            // We need to save all participants in view model for correct processing of the addending of new participants
            participants = contacts
            // Members are built inside the lock so that participants and the published members
            // always come from the same map.
            val members = threadDetailsInteractor.getThreadMembers(contacts)
            setViewState(viewState.copy(threadMembers = members.toThreadMembersVO(statuses)))
        }
    }
}
