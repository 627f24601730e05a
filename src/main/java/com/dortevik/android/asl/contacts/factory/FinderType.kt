/*
 * Names the lookup contexts. Each value selects the personal finder, the shared finder and the
 * ProjectionOptions that the factories build for a lookup.
 */
package com.dortevik.android.asl.contacts.factory

enum class FinderType {
    CALL_LOGS,
    INCOMING_CALL,
    INCEPTION_NUMBER,
    CALL_RECORDINGS,
    CALL_LOGS_DETAILS,
    VOICEMAILS,
    VOICEMAIL_DETAILS,
    FAXES,
    INCOMING_PUSH,
    MESSAGING_BOX,
    MESSAGES,
    CONTACT_DETAILS_EXTENSION,
    CONTACT_DETAILS_SHARED,
    CONTACT_DETALS_PERSONAL,
    CALL_PARK
}
