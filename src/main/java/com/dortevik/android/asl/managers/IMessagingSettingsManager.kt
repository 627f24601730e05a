/*
 * Declares the contract for a manager of messaging boxes: refreshing box settings, looking boxes
 * up by id or DID, publishing the box list and per-box unread counts as observables, and sending
 * per-box alert preferences.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.MessagingBoxInfoModel
import io.reactivex.Observable
import kotlin.Unit

interface IMessagingSettingsManager : IManager {

    fun updateMessagesBoxesSettings(withMigration: Boolean = true, forceUpdate: Boolean = true)

    fun getMessagingBoxInfoListObservable(): Observable<List<MessagingBoxInfoModel>>

    fun getAllBoxIds(): List<String>

    fun getBoxIdByDid(did: String): String

    fun getSmsBoxByDid(did: String): MessagingBoxInfoModel?

    fun getSmsBoxById(boxId: String): MessagingBoxInfoModel?

    fun isMsgBoxesContainNumber(number: String): Boolean

    fun isBoxesEmpty(): Boolean

    fun getBoxNameById(boxId: String): String

    fun getDidByBoxId(boxId: String): String

    fun updateMessagesUnreadCounts()

    fun getUnreadMessageCountsObservable(): Observable<Map<String, Int>>

    /**
     * Both alert flags default to null, so a caller can pass only the one it sets.
     */
    fun sendMessagesBoxesPreferences(boxId: String, smsAlerts: Boolean? = null, coworkersAlerts: Boolean? = null): Observable<Unit>

    fun isEnabledNotificationFor(number: String): Boolean

    fun updateMessagesUnreadCountForDid(did: String)
}
