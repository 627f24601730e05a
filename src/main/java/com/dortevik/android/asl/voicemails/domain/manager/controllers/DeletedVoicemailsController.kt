/*
 * Handles the Deleted list, where delete removes voicemails permanently through the repository and
 * recover moves them back to the NEW folder.
 */
package com.dortevik.android.asl.voicemails.domain.manager.controllers

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.voicemails.domain.VoicemailsRepository
import com.dortevik.android.asl.voicemails.domain.models.VoicemailFolder
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType

class DeletedVoicemailsController(val repository: VoicemailsRepository) : AbsVoicemailsController(repository) {

    override val type: VoicemailType
        get() = VoicemailType.Deleted

    override suspend fun makeDeleting(voicemailsIds: List<String>, vmBoxId: String, accountLogin: String): Result<Unit> {
        return repository.deleteCompletely(voicemailsIds, vmBoxId, accountLogin)
    }

    /**
     * Unlike delete, recover does not remove the recovered entries from voicemailsState, so they
     * stay in this list until the next refresh.
     */
    suspend fun recover(voicemailsIds: List<String>, vmBoxId: String, accountLogin: String): Result<Unit> {
        return repository.moveVoicemailsToFolder(voicemailsIds, vmBoxId, accountLogin, VoicemailFolder.NEW)
    }
}
