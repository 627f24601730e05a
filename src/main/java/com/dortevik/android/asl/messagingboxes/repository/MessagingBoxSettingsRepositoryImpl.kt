/*
 * Serves messaging box preferences for an account, with a local store acting as a cache in front
 * of a remote source. Local calls are keyed by login and extension, and remote calls by account
 * and device ids. Remote results are written back to the cache. Any exception becomes a Failure
 * carrying the current cached boxes, so callers can still show stale data with the error.
 */
package com.dortevik.android.asl.messagingboxes.repository

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messagingboxes.apis.BoxesLocalDataSource
import com.dortevik.android.asl.messagingboxes.apis.BoxesRemoteDataSource
import com.dortevik.android.asl.messagingboxes.domain.repositories.MessagingBoxSettingsRepository
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.utils.ASLog

internal class MessagingBoxSettingsRepositoryImpl(
    private val dataSourceLocal: BoxesLocalDataSource,
    private val dataSourceRemote: BoxesRemoteDataSource,
) : MessagingBoxSettingsRepository {

    override suspend fun getBoxPreferences(
        accountProperties: AccountProperties,
        forceRequest: Boolean
    ): Result<List<MessagingBoxDomainModel>> {
        return try {
            var boxes = dataSourceLocal.getBoxes(accountProperties.login, accountProperties.extension)

            // A null or empty cache counts as a miss: null?.isNotEmpty() yields null, and null ==
            // true is false, so forceRequest = false with no cached boxes still goes to the remote
            // source.
            if (!forceRequest && boxes?.isNotEmpty() == true) {
                Result.Success(boxes)
            } else {
                boxes = dataSourceRemote.getBoxesPreferences(accountProperties.accountId, accountProperties.deviceId)
                // distinct drops only repeated equal boxes, so the saved cache and the
                // returned list hold the same deduplicated entries.
                val distinctBoxes = boxes.distinct()
                dataSourceLocal.saveBoxes(accountProperties.login, accountProperties.extension, distinctBoxes)
                Result.Success(distinctBoxes)
            }
        } catch (exception: Exception) {
            ASLog.e("$LOG_TAG getBoxPreferences: An error occurred while getting the box preferences", exception)
            val error = ExceptionHandler.handle(exception)
            // The Failure carries whatever the cache holds, possibly null, so a failed refresh
            // still leaves callers the last saved boxes.
            val boxes = dataSourceLocal.getBoxes(accountProperties.login, accountProperties.extension)
            Result.Failure(error, boxes)
        }
    }

    override suspend fun changeBoxPreferences(
        accountProperties: AccountProperties,
        boxId: String,
        smsAlerts: Boolean,
        coworkersAlerts: Boolean
    ): Result<List<MessagingBoxDomainModel>> {
        return try {
            // The server is updated before the cache, so if the remote call throws, updateBox is
            // skipped and the cache keeps the old flags.
            dataSourceRemote.changeBoxPreferences(
                accountProperties.accountId,
                accountProperties.deviceId,
                boxId,
                smsAlerts,
                coworkersAlerts
            )
            dataSourceLocal.updateBox(
                accountProperties.login,
                accountProperties.extension,
                boxId,
                smsAlerts,
                coworkersAlerts,
            )

            // The list is re-read from the cache rather than built here, so Success reflects the
            // stored state after updateBox.
            val boxes = dataSourceLocal.getBoxes(accountProperties.login, accountProperties.extension)
            Result.Success(boxes)
        } catch (exception: Exception) {
            ASLog.e("$LOG_TAG changeBoxPreferences: An error occurred while changing the box preferences", exception)
            val error = ExceptionHandler.handle(exception)
            val boxes = dataSourceLocal.getBoxes(accountProperties.login, accountProperties.extension)
            Result.Failure(error, boxes)
        }
    }
}
