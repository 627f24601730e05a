/*
 * Wraps a downstream collector and forwards each value as true only when the phone book is also
 * available.
 */
package com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts

import com.dortevik.android.asl.bookcontacts.PhoneBooksAvailabilityChecker
import kotlinx.coroutines.flow.FlowCollector

internal class CanEditSharedContactsCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Availability is read on every emission, so a change in it shows only when the source
        // emits again.
        val canEdit = PhoneBooksAvailabilityChecker.isBookContactsAvailable() && value
        collector.emit(canEdit)
    }
}
