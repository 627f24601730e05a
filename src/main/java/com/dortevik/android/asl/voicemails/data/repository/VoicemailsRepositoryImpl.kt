/*
 * Serves voicemail data by combining a remote source for messages, boxes and media with a local
 * source for cached boxes and the last selected box. Most remote calls run inside try/catch and
 * turn any exception into a failure Result through ExceptionHandler, so callers get a Result
 * instead of a throw. Boxes from the server are stored locally as db rows stamped with the account
 * login, extension and owner, and read back for the same login and extension pair. Suspend
 * functions do the network and database work, while the selected box id, media URL and multi-box
 * flag are plain synchronous calls.
 */
package com.dortevik.android.asl.voicemails.data.repository

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.voicemails.data.ext.toDomainModel
import com.dortevik.android.asl.voicemails.data.ext.toDomainModels
import com.dortevik.android.asl.voicemails.data.source.local.VoicemailsLocalDataSource
import com.dortevik.android.asl.voicemails.data.source.remote.VoicemailsRemoteDataSource
import com.dortevik.android.asl.voicemails.data.storage.boxes.VmBoxesDbModel
import com.dortevik.android.asl.voicemails.domain.VoicemailsRepository
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailFolder
import com.dortevik.android.asl.voicemails.domain.models.VoicemailTranscriptionDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType

class VoicemailsRepositoryImpl(
    private val remoteDataSource: VoicemailsRemoteDataSource,
    private val localDataSource: VoicemailsLocalDataSource
) : VoicemailsRepository {

    override suspend fun getVoicemails(
        start: Long?,
        end: Long?,
        nextStartKey: String?,
        accountLogin: String,
        vmBoxId: String,
        type: VoicemailType
    ): Result<Pair<String?, List<VoicemailDomainModel>?>> {
        return try {
            // The `when` covers both VoicemailType values, and each one calls its own remote
            // endpoint with the same paging and time window arguments.
            val model = when (type) {
                VoicemailType.Inbox -> remoteDataSource.getInboxVoicemails(accountLogin, vmBoxId, nextStartKey, start, end)
                VoicemailType.Deleted -> remoteDataSource.getDeletedVoicemails(accountLogin, vmBoxId, nextStartKey, start, end)
            }
            // Null checks keep a null response from throwing: it yields Success(null to null). A
            // page with no further key yields a null first element.
            Result.Success(model?.nextStartKey to model?.data?.toDomainModels(vmBoxId))
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun getRemoteBoxes(accountId: String, ownerId: String): Result<List<VmBoxesDomainModel>> {
        // Passes the source's Result through unchanged; no catch is added here, unlike the other
        // remote calls.
        return remoteDataSource.getVmBoxes(accountId, ownerId)
    }

    override suspend fun getAllVoicemailsBoxesForAccount(accountId: String): Result<List<VmBoxesDomainModel>> {
        return try {
            // A null response becomes a success holding null, not a failure.
            Result.Success(remoteDataSource.getAllVoicemailsBoxesForAccount(accountId)?.toDomainModel())
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun saveBoxesLocally(boxes: List<VmBoxesDomainModel>, accountLogin: String, extension: String, ownerId: String) {
        localDataSource.insertBoxes(boxes.toDbModels(accountLogin, extension, ownerId))
    }

    // New rows get id -1 so storage assigns one
    private fun List<VmBoxesDomainModel>.toDbModels(accountLogin: String, extension: String, ownerId: String): List<VmBoxesDbModel> {
        return map {
            // Every row gets the same login, extension and owner. The new count and name come from
            // each box.
            VmBoxesDbModel(-1, accountLogin, extension, it.vmBoxId, it.vmBoxNumber, ownerId, it.new, 0, it.boxName, it.boxType)
        }
    }

    override suspend fun getLocalBoxes(accountLogin: String, accountExtension: String): List<VmBoxesDomainModel> {
        // Only boxes saved under this exact login and extension pair are returned.
        return localDataSource.getAllBoxes(accountLogin, accountExtension).toDomainModels()
    }

    override suspend fun moveVoicemailsToFolder(messagesIds: List<String>, vmBoxId: String, accountLogin: String, folder: VoicemailFolder): Result<Unit> {
        return try {
            // The remote call takes folder before accountLogin, an order that differs from this
            // method's parameters.
            remoteDataSource.moveVoicemailsToFolder(messagesIds, vmBoxId, folder, accountLogin)
            Result.Success()
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun deleteCompletely(voicemailsIds: List<String>, vmBoxId: String, accountLogin: String): Result<Unit> {
        return try {
            remoteDataSource.deleteCompletely(voicemailsIds, vmBoxId, accountLogin)
            Result.Success()
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun getVoicemailDetails(accountLogin: String, vmBoxId: String, mediaId: String): Result<VoicemailTranscriptionDomainModel> {
        return try {
            val transcription = remoteDataSource.getVoicemailDetails(accountLogin, vmBoxId, mediaId)?.data?.transcription
            // A missing response, missing data or missing transcription all give
            // IncorrectDataError, not a thrown exception.
            if (transcription == null) {
                Result.Failure(Error.IncorrectDataError)
            } else {
                Result.Success(transcription.toDomainModel())
            }
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override fun getVoicemailUrl(accountLogin: String, vmBoxId: String, mediaId: String): String {
        // Only builds the media URL; no request is made and nothing is caught.
        return remoteDataSource.getVoicemailUrl(accountLogin, vmBoxId, mediaId)
    }

    override fun getLastSelectedBoxId(): String? {
        return localDataSource.getLastSelectedBoxId()
    }

    override fun saveSelectedBoxId(boxId: String) {
        localDataSource.saveSelectedBoxId(boxId)
    }

    override fun isMultipleVmBoxEnabled(): Boolean {
        // Reads the remote source's flag on each call, so it is not cached here.
        return remoteDataSource.isMultipleVmBoxesSupported
    }

}
