/*
 * Lists the features an app configuration can turn on, from calling and faxes to messaging
 * options.
 */
package com.dortevik.android.asl.appconfig.domain.models

enum class AppConfigFeature {
    UNSUPPORTED,
    CELLULAR,
    MULTIPLE_VM_BOXES,
    SIGN_IN_WITH_EMAIL,
    CHATS,
    CHAT_CUSTOM_NAME,
    CALL_FLIP,
    CALL_RECORDING,
    CALL_RECORDING_ON_DEMAND,
    FAXES,
    FAXES_OUTGOING,
    MESSAGING,
    MESSAGING_MFA,
    BLOCKLISTS,
    VOICEMAIL_PREFERENCES,
    MESSAGING_SCHEDULED_MESSAGES
}
