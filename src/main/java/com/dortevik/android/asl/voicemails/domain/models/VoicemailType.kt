/*
 * The two voicemail lists. InboxVoicemailsController reports Inbox as its type.
 */
package com.dortevik.android.asl.voicemails.domain.models

enum class VoicemailType{
    Inbox,
    Deleted
}
