/*
 * Actions a user can apply to selected voicemails: heard, unheard, delete and recover.
 */
package com.dortevik.android.asl.voicemails.domain.models

enum class VoicemailAction {
    MARK_HEARD,
    MARK_UNHEARD,
    DELETE,
    RECOVER
}
