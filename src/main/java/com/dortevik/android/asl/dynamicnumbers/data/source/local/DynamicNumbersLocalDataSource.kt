/*
 * Reads and saves an account's dynamic numbers through the shared model storage manager. Both
 * calls run on the IO dispatcher and hold the same mutex, so a read cannot interleave with a save
 * made through this instance.
 */
package com.dortevik.android.asl.dynamicnumbers.data.source.local

import com.dortevik.android.asl.base.storage.checkItemsType
import com.dortevik.android.asl.dynamicnumbers.data.models.DynamicNumberDbModel
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.ModelInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DynamicNumbersLocalDataSource {

    /**
     * Guards only this instance; a second instance would hold its own mutex.
     */
    private val localStateMutex = Mutex()

    /**
     * Looked up from ServiceManager on every read rather than cached.
     */
    private val storageManager: ModelStorageManager
        get() = ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager

    suspend fun getDynamicNumbers(accountLogin: String): List<DynamicNumberDbModel> =
        withContext(Dispatchers.IO) {
            localStateMutex.withLock {
                // An empty list is returned when any stored item is not a DynamicNumberDbModel
                storageManager.getCollectionFiltered(DynamicNumberDbModel.createEmptyModel(),
                    mapOf(DynamicNumbersTable.KEY_ACCOUNT_NUMBER to accountLogin)
                ).checkItemsType<DynamicNumberDbModel>() ?: emptyList()
            }
        }

    suspend fun saveDynamicNumbers(accountLogin: String, numbers: List<DynamicNumberDbModel>): Boolean =
        withContext(Dispatchers.IO) {
            localStateMutex.withLock {
                // The list is copied into an ArrayList of ModelInterface for the manager, whose
                // Boolean result is returned unchanged.
                storageManager.updateDataForLogin(accountLogin, ArrayList<ModelInterface>(numbers))
            }
        }
}
