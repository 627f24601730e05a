/*
 * Declares the remote voicemail operations: fetching boxes for an account owner, listing inbox or
 * deleted messages one page at a time, moving or permanently deleting messages, reading message
 * details and building a media URL.
 */
package com.dortevik.android.asl.voicemails.data.source.remote

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailDetailsModel
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailMessagesModel
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailsBoxModel
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailFolder
import java.io.IOException

interface VoicemailsRemoteDataSource {

    @Throws(NetworkException::class, IOException::class)
    suspend fun getVmBoxes(
        accountId: String,
        ownerId: String
    ): Result<List<VmBoxesDomainModel>>

    /**
     * In the implementation this flag decides which box request getVmBoxes sends.
     */
    val isMultipleVmBoxesSupported: Boolean

    suspend fun getAllVoicemailsBoxesForAccount(accountId: String): KazooVoicemailsBoxModel

    /**
     * nextStartKey continues a paged listing from where the previous page ended. start and end are
     * optional Unix-time bounds.
     */
    suspend fun getInboxVoicemails(
        accountId: String,
        vmBoxId: String,
        nextStartKey: String?,
        start: Long?,
        end: Long?
    ): KazooVoicemailMessagesModel

    suspend fun getDeletedVoicemails(
        accountId: String,
        vmBoxId: String,
        nextStartKey: String?,
        start: Long?,
        end: Long?
    ): KazooVoicemailMessagesModel

    suspend fun moveVoicemailsToFolder(
        voicemailsIds: List<String>,
        vmBoxId: String,
        folder: VoicemailFolder,
        accountLogin: String
    )

    suspend fun deleteCompletely(
        messagesIds: List<String>,
        vmBoxId: String,
        accountLogin: String
    )

    suspend fun getVoicemailDetails(
        accountLogin: String,
        vmBoxId: String,
        mediaId: String
    ): KazooVoicemailDetailsModel

    /**
     * This method is not suspending because the implementation only assembles a URL string and
     * sends no request.
     */
    fun getVoicemailUrl(
        accountLogin: String,
        vmBoxId: String,
        mediaId: String
    ): String
}
