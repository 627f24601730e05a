/*
 * Serves an account's messaging box settings, reading boxes from a local store keyed by login and
 * extension and refreshing them from a remote source when forced or when the store holds none.
 * Fetched boxes are deduplicated and given an MMS flag, either set on every box or looked up per
 * box remotely, depending on the availability type fixed at construction; only a successful result
 * is written back locally. Preference changes go to the remote source before the local store, and
 * the returned list is reread from the store. Any exception becomes a Failure carrying whatever
 * the local store holds at that moment.
 */
package com.dortevik.android.asl.messagingboxes.data.repositories

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messagingboxes.data.models.isMmsEnabled
import com.dortevik.android.asl.messagingboxes.data.source.apis.BoxFeaturesRemoteDataSource
import com.dortevik.android.asl.messagingboxes.apis.BoxesLocalDataSource
import com.dortevik.android.asl.messagingboxes.apis.BoxesRemoteDataSource
import com.dortevik.android.asl.messagingboxes.domain.models.MessagingBoxDomainModel
import com.dortevik.android.asl.messagingboxes.domain.models.MmsFeatureAvailabilityType
import com.dortevik.android.asl.messagingboxes.domain.repositories.MessagingBoxSettingsRepository
import com.dortevik.android.asl.utils.ASLog

internal class MessagingBoxSettingsRepositoryImpl(
    private val boxesDataSourceLocal: BoxesLocalDataSource,
    private val boxesDataSourceRemote: BoxesRemoteDataSource,
    private val boxFeaturesDataSourceRemote: BoxFeaturesRemoteDataSource,
    private val mmsFeatureAvailabilityType: MmsFeatureAvailabilityType,
) : MessagingBoxSettingsRepository {
    override suspend fun getBoxPreferences(
        accountProperties: AccountProperties,
        forceRequest: Boolean,
    ): Result<List<MessagingBoxDomainModel>> {
        val login: String = accountProperties.login
        val extension: String = accountProperties.extension
        return try {
            val cachedBoxes = boxesDataSourceLocal.getBoxes(login, extension)
            // An empty cache forces a remote fetch even when forceRequest is false, so an account
            // with no stored boxes reaches the remote source on every call.
            if (!forceRequest && cachedBoxes.isNotEmpty()) {
                return Result.Success(cachedBoxes)
            }

            val boxes =
                boxesDataSourceRemote
                    .getBoxesPreferences(accountProperties.accountId, accountProperties.deviceId)
                    .distinct()

            updateIsMmsEnabledFlag(
                boxes = boxes,
                accountProperties = accountProperties,
                mmsFeatureAvailabilityType = mmsFeatureAvailabilityType,
                cachedBoxes = cachedBoxes,
            ).also { result ->
                if (result is Result.Success && result.data != null) {
                    // A Failure from the per-box check is not saved, so the previous cache stays
                    // as it was.
                    boxesDataSourceLocal.saveBoxes(login, extension, result.data!!)
                }
            }
        } catch (exception: Exception) {
            ASLog.e(
                "MessagingBoxSettingsRepository: getBoxPreferences: " +
                    "An error occurred while getting the box preferences",
                exception,
            )
            // cachedBoxes is scoped to the try block, so the store is read again here; if this
            // read also throws, the exception escapes the method.
            Result.Failure(
                error = ExceptionHandler.handle(exception),
                cachedData = boxesDataSourceLocal.getBoxes(login, extension),
            )
        }
    }

    override suspend fun changeBoxPreferences(
        accountProperties: AccountProperties,
        boxId: String,
        smsAlerts: Boolean,
        coworkersAlerts: Boolean,
    ): Result<List<MessagingBoxDomainModel>> {
        val login: String = accountProperties.login
        val extension: String = accountProperties.extension
        return try {
            // The remote update runs first, so a rejected change throws before updateBox and the
            // failure reports the unchanged cache.
            boxesDataSourceRemote.changeBoxPreferences(
                accountProperties.accountId,
                accountProperties.deviceId,
                boxId,
                smsAlerts,
                coworkersAlerts,
            )
            boxesDataSourceLocal.updateBox(
                login,
                extension,
                boxId,
                smsAlerts,
                coworkersAlerts,
            )
            // The whole stored list is returned, not only the changed box, and it shows the cache
            // even if updateBox matched no box.
            val boxes = boxesDataSourceLocal.getBoxes(login, extension)
            Result.Success(boxes)
        } catch (exception: Exception) {
            ASLog.e(
                "MessagingBoxSettingsRepository: changeBoxPreferences: " +
                    "An error occurred while changing the box preferences",
                exception,
            )
            Result.Failure(
                error = ExceptionHandler.handle(exception),
                cachedData = boxesDataSourceLocal.getBoxes(login, extension),
            )
        }
    }

    @Suppress("NestedBlockDepth")
    private suspend fun updateIsMmsEnabledFlag(
        boxes: List<MessagingBoxDomainModel>,
        accountProperties: AccountProperties,
        mmsFeatureAvailabilityType: MmsFeatureAvailabilityType,
        cachedBoxes: List<MessagingBoxDomainModel>,
    ): Result<List<MessagingBoxDomainModel>> =
        when (mmsFeatureAvailabilityType) {
            MmsFeatureAvailabilityType.ENABLED_FOR_ALL_BOXES -> {
                enableMmsForAllBoxes(boxes)
            }
            MmsFeatureAvailabilityType.CHECK_FOR_EACH_BOX -> {
                updateIsMmsEnabledForEachBox(boxes, accountProperties, cachedBoxes)
            }
        }

    /**
     * Sets the flag in place on each box and wraps the same list; an empty list gives an empty
     * Success.
     */
    private fun enableMmsForAllBoxes(boxes: List<MessagingBoxDomainModel>): Result<List<MessagingBoxDomainModel>> {
        boxes
            .forEach { box ->
                box.isMmsEnabled = true
            }
        return Result.Success(boxes)
    }

    private suspend fun updateIsMmsEnabledForEachBox(
        boxes: List<MessagingBoxDomainModel>,
        accountProperties: AccountProperties,
        cachedBoxes: List<MessagingBoxDomainModel>,
    ): Result<List<MessagingBoxDomainModel>> {
        boxes
            .forEach { box ->
                var exception: Exception? = null
                val boxFeaturesInfo =
                    try {
                        // Features are requested one box at a time, in list order, by box number.
                        boxFeaturesDataSourceRemote.getBoxFeatures(accountProperties.accountId, box.number)
                    } catch (e: Exception) {
                        exception = e
                        null
                    }

                // Without the features of a box, fall back to the cached boxes if there are any
                if (boxFeaturesInfo == null && cachedBoxes.isNotEmpty()) {
                    // Returns from the whole method at the first box without features when a cache
                    // exists, discarding flags already set on earlier boxes; the error is the
                    // mapped exception, or IncorrectDataError when the source returned null
                    // without throwing. For example, three fetched boxes with the second lookup
                    // failing and two cached boxes give a Failure holding those two.
                    return Result.Failure(
                        error = exception?.let { ExceptionHandler.handle(it) } ?: Error.IncorrectDataError,
                        cachedData = cachedBoxes,
                    )
                }

                // With an empty cache a missing lookup does not stop the loop; that box gets
                // false, so a first fetch still succeeds.
                box.isMmsEnabled = boxFeaturesInfo?.isMmsEnabled == true
            }
        return Result.Success(boxes)
    }
}
