/*
 * Turns each shared contacts state into the distinct normalized numbers of all its contacts, or an
 * empty list while the phone book is unavailable.
 */
package com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts

import com.dortevik.android.asl.bookcontacts.PhoneBooksAvailabilityChecker
import com.dortevik.android.asl.contacts.domain.NormalizedNumbersFormatUtils
import com.dortevik.android.asl.contacts.domain.shared.SharedContactsState
import com.dortevik.android.asl.contacts.domain.shared.getContacts
import kotlinx.coroutines.flow.FlowCollector

internal class SharedNumbersCollector(
    private val collector: FlowCollector<List<String>>,
) : FlowCollector<SharedContactsState> {
    override suspend fun emit(state: SharedContactsState) {
        // Availability is checked per state, and an empty list is emitted instead of skipping, so
        // every state still produces an output.
        val contacts = if (PhoneBooksAvailabilityChecker.isBookContactsAvailable()) {
            state.getContacts()
                .flatMap { it.numbers }
                .map { NormalizedNumbersFormatUtils.getNumberInNormalizedFormat(it) }
                .toSet()
                .toList()
        } else {
            emptyList()
        }
        collector.emit(contacts)
    }
}
