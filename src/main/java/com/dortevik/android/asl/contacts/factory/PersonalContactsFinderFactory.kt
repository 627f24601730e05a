/*
 * Chooses how personal contacts are searched for each FinderType: with PersonalContactsFinderAll,
 * with PersonalContactsFinderByNumber, or not at all. Both finder kinds receive the
 * ProjectionOptions built for the same type. Both when blocks are expressions over the enum, so a
 * new FinderType value does not compile until this factory and ProjectionOptionsFactory both
 * handle it.
 */
package com.dortevik.android.asl.contacts.factory

import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.contacts.finders.personal.PersonalContactsFinderAll
import com.dortevik.android.asl.contacts.finders.personal.PersonalContactsFinderByNumber
import com.dortevik.android.asl.models.Contact

internal class PersonalContactsFinderFactory {
    companion object {
        /**
         * A null result means no personal finder is passed on to FindContactUseCase. Four types
         * get null: INCEPTION_NUMBER, MESSAGING_BOX, CONTACT_DETAILS_EXTENSION and
         * CONTACT_DETAILS_SHARED.
         */
        fun create(type: FinderType): TypeContactFinder<Contact.Personal>? = when (type) {
            // Five types use PersonalContactsFinderAll: CALL_LOGS, CALL_RECORDINGS, VOICEMAILS,
            // FAXES and CALL_PARK.
            FinderType.CALL_LOGS -> PersonalContactsFinderAll(ProjectionOptionsFactory.create(type))
            FinderType.CALL_RECORDINGS -> PersonalContactsFinderAll(ProjectionOptionsFactory.create(type))
            // Six types use PersonalContactsFinderByNumber: CALL_LOGS_DETAILS, VOICEMAIL_DETAILS,
            // INCOMING_CALL, INCOMING_PUSH, MESSAGES and CONTACT_DETALS_PERSONAL.
            FinderType.CALL_LOGS_DETAILS -> PersonalContactsFinderByNumber(ProjectionOptionsFactory.create(type))
            FinderType.VOICEMAILS -> PersonalContactsFinderAll(ProjectionOptionsFactory.create(type))
            FinderType.VOICEMAIL_DETAILS -> PersonalContactsFinderByNumber(ProjectionOptionsFactory.create(type))
            FinderType.FAXES -> PersonalContactsFinderAll(ProjectionOptionsFactory.create(type))
            FinderType.CALL_PARK -> PersonalContactsFinderAll(ProjectionOptionsFactory.create(type))
            FinderType.INCOMING_CALL -> PersonalContactsFinderByNumber(ProjectionOptionsFactory.create(type))
            FinderType.INCEPTION_NUMBER -> null
            FinderType.INCOMING_PUSH -> PersonalContactsFinderByNumber(ProjectionOptionsFactory.create(type))
            FinderType.MESSAGING_BOX -> null
            FinderType.MESSAGES -> PersonalContactsFinderByNumber(ProjectionOptionsFactory.create(type))
            FinderType.CONTACT_DETALS_PERSONAL -> PersonalContactsFinderByNumber(ProjectionOptionsFactory.create(type))
            FinderType.CONTACT_DETAILS_EXTENSION -> null
            FinderType.CONTACT_DETAILS_SHARED -> null
        }
    }
}
