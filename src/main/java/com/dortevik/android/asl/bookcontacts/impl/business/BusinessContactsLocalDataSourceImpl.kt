/*
 * Stores and reads business contacts, their phone numbers and their emails for one account and
 * owner through the shared model storage manager. Each read method queries one model type,
 * filtered by the accountId and ownerId taken from AccountProperties. saveContacts rewrites all
 * three types for that pair in one locked step. Every storage call runs on the injected
 * dispatcher, and the storage manager is fetched from the ServiceManager singleton on each use.
 */
package com.dortevik.android.asl.bookcontacts.impl.business

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.bookcontacts.apis.business.BusinessContactsLocalDataSource
import com.dortevik.android.asl.bookcontacts.db.business.BusinessContactDbModel
import com.dortevik.android.asl.bookcontacts.db.business.BusinessContactEmailsDbModel
import com.dortevik.android.asl.bookcontacts.db.business.BusinessContactNumbersDbModel
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class BusinessContactsLocalDataSourceImpl @Inject constructor(private val ioDispatcher: CoroutineDispatcher) :
    BusinessContactsLocalDataSource {
    /**
     * Only saveContacts takes this lock, so two saves on this instance cannot interleave their
     * delete and insert steps; the read methods do not take it.
     */
    private val mutex = Mutex()

    // The stored list is returned only if every entry has the expected type, otherwise an empty list.
    @Suppress("UNCHECKED_CAST")
    override suspend fun getContacts(accountProperties: AccountProperties): List<BusinessContactDbModel> =
        withContext(ioDispatcher) {
            // createEmptyModel() supplies the model type to read, and the map limits rows to
            // accountId under account_number and ownerId under user_id.
            getStorageManager().getCollectionFiltered(
                BusinessContactDbModel.createEmptyModel(),
                mapOf("account_number" to accountProperties.accountId, "user_id" to accountProperties.ownerId)
            ).takeIf { models -> models.all { it is BusinessContactDbModel } } as List<BusinessContactDbModel>? ?: emptyList()
        }

    /**
     * Uses the same filter and type check as getContacts, applied to the numbers model.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun getContactNumbers(accountProperties: AccountProperties): List<BusinessContactNumbersDbModel> =
        withContext(ioDispatcher) {
            getStorageManager().getCollectionFiltered(
                BusinessContactNumbersDbModel.createEmptyModel(),
                mapOf("account_number" to accountProperties.accountId, "user_id" to accountProperties.ownerId)
            ).takeIf { models -> models.all { it is BusinessContactNumbersDbModel } } as List<BusinessContactNumbersDbModel>? ?: emptyList()
        }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getContactEmails(accountProperties: AccountProperties): List<BusinessContactEmailsDbModel> =
        withContext(ioDispatcher) {
            getStorageManager().getCollectionFiltered(
                BusinessContactEmailsDbModel.createEmptyModel(),
                mapOf("account_number" to accountProperties.accountId, "user_id" to accountProperties.ownerId)
            ).takeIf { models -> models.all { it is BusinessContactEmailsDbModel } } as List<BusinessContactEmailsDbModel>? ?: emptyList()
        }

    override suspend fun saveContacts(
        accountProperties: AccountProperties,
        contacts: List<BusinessContactDbModel>,
        contactNumbers: List<BusinessContactNumbersDbModel>,
        contactEmails: List<BusinessContactEmailsDbModel>
    ) {
        withContext(ioDispatcher) {
            mutex.withLock {
                // Each delete is given an empty model carrying accountId and ownerId, and all
                // three deletes finish before any insert starts.
                getStorageManager().deleteData(
                    BusinessContactDbModel.createEmptyModel(
                        accountProperties.accountId,
                        accountProperties.ownerId
                    )
                )
                getStorageManager().deleteData(
                    BusinessContactNumbersDbModel.createEmptyModel(
                        accountProperties.accountId,
                        accountProperties.ownerId
                    )
                )
                getStorageManager().deleteData(
                    BusinessContactEmailsDbModel.createEmptyModel(
                        accountProperties.accountId,
                        accountProperties.ownerId
                    )
                )
                // With an empty contacts list nothing is inserted, even if contactNumbers or
                // contactEmails have entries, so only the deletes take effect.
                if (contacts.isNotEmpty()) {
                    // Each list is passed to insertData as a new ArrayList copy.
                    getStorageManager().insertData(ArrayList(contacts))
                    getStorageManager().insertData(ArrayList(contactNumbers))
                    getStorageManager().insertData(ArrayList(contactEmails))
                }
            }
        }
    }

    private fun getServiceManager(): ServiceManager = ServiceManager.getInstance()

    /**
     * The cast throws ClassCastException if the manager registered under model_storage is not a
     * ModelStorageManager.
     */
    private fun getStorageManager(): ModelStorageManager =
        getServiceManager().getManager("model_storage") as ModelStorageManager
}
