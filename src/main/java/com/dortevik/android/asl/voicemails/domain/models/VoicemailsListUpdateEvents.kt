/*
 * Sealed set of list-update events: two markers, for started and error, and a completion carrying
 * the ids, the action and a success flag.
 */
package com.dortevik.android.asl.voicemails.domain.models

sealed class VoicemailsListUpdateEvents {
    class UpdatingCompleted(val voicemailId: List<String>,
                            val action: VoicemailAction,
                            val updatedSuccessfully: Boolean) : VoicemailsListUpdateEvents()
    object UpdatingStarted : VoicemailsListUpdateEvents()
    object UpdatingError : VoicemailsListUpdateEvents()
}
