/*
 * Turns the inbox's heard, unheard and delete actions into folder moves through the repository.
 * Each method passes the ids, box id and account login through unchanged and picks only the target
 * folder. Unheard goes to NEW, heard to SAVED and delete to DELETED, and each returns the
 * repository's Result as is.
 */
package com.dortevik.android.asl.voicemails.domain.manager.controllers

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.voicemails.domain.VoicemailsRepository
import com.dortevik.android.asl.voicemails.domain.models.VoicemailFolder
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType

internal class InboxVoicemailsController(
    val repository: VoicemailsRepository
) : AbsVoicemailsController(repository) {

    /**
     * Marks this controller as the one that serves the Inbox list.
     */
    override val type = VoicemailType.Inbox

    suspend fun markAsUnHeard(voicemailsIds: List<String>, vmBoxId: String, accountLogin: String): Result<Unit> =
        repository.moveVoicemailsToFolder(voicemailsIds, vmBoxId, accountLogin, VoicemailFolder.NEW)

    suspend fun markAsHeard(voicemailsIds: List<String>, vmBoxId: String, accountLogin: String): Result<Unit> =
        repository.moveVoicemailsToFolder(voicemailsIds, vmBoxId, accountLogin, VoicemailFolder.SAVED)

    /**
     * Deleting from the inbox is a move to the DELETED folder, not a removal.
     */
    override suspend fun makeDeleting(voicemailsIds: List<String>, vmBoxId: String, accountLogin: String): Result<Unit> =
        repository.moveVoicemailsToFolder(voicemailsIds, vmBoxId, accountLogin, VoicemailFolder.DELETED)
}
