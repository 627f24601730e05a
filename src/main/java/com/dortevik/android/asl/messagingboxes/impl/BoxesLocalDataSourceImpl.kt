/*
 * Stores messaging boxes and their owners in model storage for one login and extension, and
 * converts them to and from domain models. Each public suspend method moves to the I/O dispatcher
 * and then holds one shared mutex, so reads, saves, updates and deletions for every account run
 * one at a time. Reads load box rows and owner rows separately, attach owner ids to each box, sort
 * the boxes, number them within the shared and unshared groups, and then convert them. Writes
 * replace an account's data outright: its existing rows are deleted before the new list is
 * inserted.
 */
package com.dortevik.android.asl.messagingboxes.impl

import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.messagingboxes.apis.BoxesLocalDataSource
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.models.MessagingBoxInfoModel
import com.dortevik.android.asl.models.MessagingBoxOwnerModel
import com.dortevik.android.asl.models.toMessagingBoxDomainModel
import com.dortevik.android.asl.models.toMessagingBoxInfoModel
import com.dortevik.android.asl.models.toMessagingBoxOwnerModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class BoxesLocalDataSourceImpl(
    private val ioDispatcher: CoroutineDispatcher): BoxesLocalDataSource {

    /**
     * Shared by every public method; the private helpers assume their caller already holds it.
     */
    private val mutex = Mutex()

    /**
     * Fetched from the service manager on every access rather than cached; the cast fails if the
     * manager registered under this key is not a ModelStorageManager.
     */
    private val storageManager: ModelStorageManager
        get() = ServiceManager.instance.getManager("model_storage")
                as ModelStorageManager

    override suspend fun getBoxes(login: String, extension: String): List<MessagingBoxDomainModel> {
        return withContext(ioDispatcher) {
            mutex.withLock {
                getBoxesInternal(login, extension)
            }
        }
    }

    private fun getBoxesInternal(login: String, extension: String): List<MessagingBoxDomainModel> {
        val boxesWithOwners = mutableListOf<MessagingBoxInfoModel>()
        // Both tables are queried with the same two-column filter, so only rows for this login and
        // extension are read.
        val filter = mapOf(
            "account_number" to login,
            "account_extension" to extension
        )
        val boxes = storageManager.getCollectionFiltered(MessagingBoxInfoModel.createEmptyModel(),
            filter).map { it as MessagingBoxInfoModel }
        val owners = storageManager.getCollectionFiltered(MessagingBoxOwnerModel.createEmptyModel(),
            filter).map { it as MessagingBoxOwnerModel }
        // Each box gets the ids of the owner rows whose boxId matches its own, so a box with no
        // owner rows gets an empty list.
        boxes.forEach { box ->
            box.owners = owners.filter { it.boxId == box.boxId }.map { it.ownerId }
            boxesWithOwners.add(box)
        }
        // The sort must come first, because appendMetaData numbers boxes in list order.
        sortBoxes(boxesWithOwners)
        appendMetaData(boxesWithOwners)
        return convertToBoxesDomainModels(boxesWithOwners)
    }

    override suspend fun saveBoxes(login: String, extension: String,
                                   boxes: List<MessagingBoxDomainModel>) {
        return withContext(ioDispatcher) {
            mutex.withLock {
                deleteBoxesInternal(login, extension)
                // With an empty list, the call only clears the account's stored boxes.
                if (boxes.isNotEmpty()) {
                    storageManager.insertData(ArrayList(convertToBoxesDbModels(login,
                        extension, boxes)))
                    storageManager.insertData(ArrayList(convertToBoxOwnersDbModels(login,
                        extension, boxes)))
                }
            }
        }
    }

    override suspend fun updateBox(
        login: String,
        extension: String,
        boxId: String,
        smsAlerts: Boolean,
        coworkersAlerts: Boolean
    ) {
        return withContext(ioDispatcher) {
            mutex.withLock {
                // getBoxesInternal does not take the mutex, so calling it here while the lock is held
                // cannot deadlock, because a kotlinx Mutex is not reentrant.
                val list = getBoxesInternal(login, extension)
                // An account with no stored boxes is left untouched. If boxId matches no box, the
                // list is still deleted and reinserted unchanged.
                if (list.isNotEmpty()) {
                    deleteBoxesInternal(login, extension)
                    // The list holds domain models, so these changes reach storage only through
                    // the reinsert below.
                    list.firstOrNull { it.boxId == boxId }?.apply {
                        this.isCoworkersAlerts = coworkersAlerts
                        this.isMessageAlerts = smsAlerts
                    }
                    storageManager.insertData(ArrayList(convertToBoxesDbModels(login,
                        extension, list)))
                    storageManager.insertData(ArrayList(convertToBoxOwnersDbModels(login,
                        extension, list)))
                }
            }
        }
    }

    override suspend fun deleteBoxes(login: String, extension: String) {
        return withContext(ioDispatcher) {
            mutex.withLock {
                deleteBoxesInternal(login, extension)
            }
        }
    }

    private fun deleteBoxesInternal(login: String, extension: String) {
        // Both tables are cleared for the account through empty models built from the login and
        // extension.
        storageManager.deleteData(MessagingBoxInfoModel.createEmptyModel(login, extension))
        storageManager.deleteData(MessagingBoxOwnerModel.createEmptyModel(login, extension))
    }

    private fun convertToBoxesDbModels(login: String, extension: String,
                                                boxesDomain: List<MessagingBoxDomainModel>) =
        boxesDomain.map {
            it.toMessagingBoxInfoModel(login, extension)
        }

    private fun convertToBoxesDomainModels(boxesDb: List<MessagingBoxInfoModel>) =
        boxesDb.map { it.toMessagingBoxDomainModel() }

    private fun convertToBoxOwnersDbModels(login: String, extension: String,
                                                boxesDomain: List<MessagingBoxDomainModel>) =
        boxesDomain.map {
            // Each box maps to a list of owner rows, and flatten joins those lists, so a box
            // without owners adds no rows.
            it.toMessagingBoxOwnerModel(login, extension)
        }.flatten()

    private fun sortBoxes(boxes: MutableList<MessagingBoxInfoModel>) {
        // Unshared boxes come first because false sorts before true, then boxes are ordered by
        // boxId. For example, shared b2, unshared b9, shared b1 become b9, b1, b2.
        boxes.sortWith(compareBy({it.isShared}, {it.boxId}))
    }

    private fun appendMetaData(boxes: List<MessagingBoxInfoModel>) {
        // partition keeps the sorted order, and numbering restarts in each group. For example, b9
        // gets index 0 of 1, b1 gets index 0 of 2 and b2 gets index 1 of 2.
        val (first, second) = boxes.partition { !it.isShared }
        first.forEachIndexed { index, box ->
            box.meta = MessagingBoxInfoModel.BoxesMetaData(
                index = index,
                boxesCount = first.size)
        }

        second.forEachIndexed { index, box ->
            box.meta = MessagingBoxInfoModel.BoxesMetaData(
                index = index,
                boxesCount = second.size)
        }
    }
}
