/*
 * Contract for messaging boxes that maps between box ids, DIDs and names, tracks unread counts per
 * box and in total as flows, and reads or changes per-box alert preferences. Lookups are plain
 * synchronous calls, while fetching and changing preferences are suspend functions that return
 * Result. Box preferences also serve notification filtering and can be refreshed either without
 * blocking or in a blocking call.
 */
package com.dortevik.android.asl.managers.interfaces

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messagingboxes.domain.models.SelectedBoxState
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxesState
import com.dortevik.android.asl.models.DidsWithStatus
import kotlinx.coroutines.flow.Flow

interface IMessagingSettingsManager : IManager {

    val currentMessagingBox: Result<MessagingBoxDomainModel>
    val boxesState: Flow<MessagingBoxesState>

    /** The box that messages are sent from; emits again whenever it changes. */
    fun getSelectedBoxState(): Flow<SelectedBoxState>

    /** Returns Messaging status by Did */
    fun isEnabledNotificationFor(number: String?): Boolean

    /** Updates [box preferences][com.dortevik.android.asl.messagingboxes.filter.MessagingBoxPreferences]
     * in order to notification filtering.
     */
    fun updateBoxPreferences()

    /** Updates [box preferences][com.dortevik.android.asl.messagingboxes.filter.MessagingBoxPreferences]
     *  in a blocking manner in order to notification filtering. */
    fun updateBoxPreferencesBlocking()

    fun updateMessagesUnreadCounts()

    fun getBoxNameById(boxId: String): String

    /**
     * Nullable, unlike getBoxNameById and getDidByBoxId, which declare a non-null String return.
     */
    fun getBoxById(boxId: String): MessagingBoxDomainModel?

    fun getBoxByDid(did: String): MessagingBoxDomainModel?

    fun getDidByBoxId(boxId: String): String

    val allBoxIds: List<String>

    fun getBoxIdByDid(did: String): String

    fun updateMessagesUnreadCountForDid(did: String)

    val totalUnreadCount: Flow<Int>
    val boxesUnreadCount: Flow<Map<String, Int>>

    val didStatus: DidsWithStatus.DidStatus

    /**
     * forceRequest defaults to false, so callers must opt in to forcing a request.
     */
    suspend fun getBoxPreferences(forceRequest: Boolean = false): Result<List<MessagingBoxDomainModel>>

    suspend fun changeBoxPreferences(
        boxId: String,
        smsAlerts: Boolean? = null,
        coworkersAlerts: Boolean? = null
    ): Result<Unit>

    /**
     * Same change for a given AccountProperties, but here both alert flags must be passed, even
     * though either may be null.
     */
    suspend fun changeBoxPreferences(
        accountProperties: AccountProperties,
        boxId: String,
        smsAlerts: Boolean?,
        coworkersAlerts: Boolean?
    ): Result<Unit>

}
