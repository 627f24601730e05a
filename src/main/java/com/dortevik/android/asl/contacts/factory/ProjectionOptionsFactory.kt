/*
 * Maps each FinderType to the four ProjectionOptions flags that PersonalContactsFinderFactory
 * hands to the personal finder it builds. Every call returns a new ProjectionOptions. Eight of the
 * fifteen types leave all four flags false: CALL_RECORDINGS, VOICEMAIL_DETAILS, FAXES, CALL_PARK,
 * INCEPTION_NUMBER, INCOMING_PUSH, MESSAGING_BOX and MESSAGES.
 */
package com.dortevik.android.asl.contacts.factory

import com.dortevik.android.asl.contacts.domain.personal.ProjectionOptions

class ProjectionOptionsFactory {
    companion object {
        /**
         * Each branch sets all four flags by name, so a flag's meaning does not depend on the
         * constructor's parameter order. The return type is inferred as ProjectionOptions.
         */
        fun create(type: FinderType) = when (type) {
            // CALL_LOGS, CALL_LOGS_DETAILS and VOICEMAILS each turn on only
            // resolveContactIdFromNumber.
            FinderType.CALL_LOGS -> ProjectionOptions(
                resolvePrimaryNumber = false,
                resolveAddressId = false,
                resolveContactIdFromNumber = true,
                makeMobile = false
            )
            // This branch differs from CALL_LOGS only in resolveContactIdFromNumber, which is
            // false here, so no flag is set.
            FinderType.CALL_RECORDINGS -> ProjectionOptions(
                resolvePrimaryNumber = false,
                resolveAddressId = false,
                resolveContactIdFromNumber = false,
                makeMobile = false
            )
            FinderType.CALL_LOGS_DETAILS -> ProjectionOptions(
                resolvePrimaryNumber = false,
                resolveAddressId = false,
                resolveContactIdFromNumber = true,
                makeMobile = false
            )
            FinderType.VOICEMAILS -> ProjectionOptions(
                resolvePrimaryNumber = false,
                resolveAddressId = false,
                resolveContactIdFromNumber = true,
                makeMobile = false
            )
            // All flags are false here, even though VOICEMAILS resolves the contact id from the
            // number. This type is also paired with a ByNumber finder rather than All.
            FinderType.VOICEMAIL_DETAILS -> ProjectionOptions(
                resolvePrimaryNumber = false,
                resolveAddressId = false,
                resolveContactIdFromNumber = false,
                makeMobile = false
            )
            FinderType.FAXES -> ProjectionOptions(
                resolvePrimaryNumber = false,
                resolveAddressId = false,
                resolveContactIdFromNumber = false,
                makeMobile = false
            )
            FinderType.CALL_PARK -> ProjectionOptions(
                resolvePrimaryNumber = false,
                resolveAddressId = false,
                resolveContactIdFromNumber = false,
                makeMobile = false
            )
            // INCOMING_CALL is the only type with makeMobile true. It also resolves the primary
            // number and the address id, but not the contact id from the number.
            FinderType.INCOMING_CALL -> ProjectionOptions(
                resolvePrimaryNumber = true,
                resolveAddressId = true,
                resolveContactIdFromNumber = false,
                makeMobile = true
            )
            // INCEPTION_NUMBER and MESSAGING_BOX get all-false options, but
            // PersonalContactsFinderFactory returns null for both, so that factory never requests
            // these options.
            FinderType.INCEPTION_NUMBER -> ProjectionOptions(
                resolvePrimaryNumber = false,
                resolveAddressId = false,
                resolveContactIdFromNumber = false,
                makeMobile = false
            )
            FinderType.INCOMING_PUSH -> ProjectionOptions(
                resolvePrimaryNumber = false,
                resolveAddressId = false,
                resolveContactIdFromNumber = false,
                makeMobile = false
            )
            FinderType.MESSAGING_BOX -> ProjectionOptions(
                resolvePrimaryNumber = false,
                resolveAddressId = false,
                resolveContactIdFromNumber = false,
                makeMobile = false
            )
            FinderType.MESSAGES -> ProjectionOptions(
                resolvePrimaryNumber = false,
                resolveAddressId = false,
                resolveContactIdFromNumber = false,
                makeMobile = false
            )
            // The three contact-details types turn on primary number, address id and contact id
            // resolution together. PersonalContactsFinderFactory builds no finder for the
            // extension and shared types, so there only CONTACT_DETALS_PERSONAL uses these flags.
            FinderType.CONTACT_DETAILS_EXTENSION -> ProjectionOptions(
                resolvePrimaryNumber = true,
                resolveAddressId = true,
                resolveContactIdFromNumber = true,
                makeMobile = false
            )
            FinderType.CONTACT_DETAILS_SHARED -> ProjectionOptions(
                resolvePrimaryNumber = true,
                resolveAddressId = true,
                resolveContactIdFromNumber = true,
                makeMobile = false
            )
            FinderType.CONTACT_DETALS_PERSONAL -> ProjectionOptions(
                resolvePrimaryNumber = true,
                resolveAddressId = true,
                resolveContactIdFromNumber = true,
                makeMobile = false
            )
        }
    }
}
