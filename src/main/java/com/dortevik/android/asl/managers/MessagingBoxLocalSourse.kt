/*
 * Stores and reads messaging boxes for one login and extension through the shared model storage.
 * Saving replaces the stored set instead of merging into it. Reading returns own boxes before
 * shared ones, with position metadata on the own boxes.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.models.MessagingBoxInfoModel.BoxesMetaData
import com.dortevik.android.asl.models.MessagingBoxInfoModel
import com.dortevik.android.asl.models.ModelInterface

class MessagingBoxLocalSourse {

    private val storageManager = ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager

    fun saveBoxesToDb(boxes: List<MessagingBoxInfoModel>, login: String, extension: String) {
        // Old rows are removed first, so saving an empty list leaves no boxes stored.
        deleteBoxesFromDb(login, extension)
        if (boxes.isNotEmpty()) {
            storageManager.insertData(ArrayList<ModelInterface>(boxes))
        }
    }

    fun deleteBoxesFromDb(login: String, extension: String) {
        val boxesModel = MessagingBoxInfoModel.createEmptyModel(login, extension)
        storageManager.deleteData(boxesModel)
    }

    fun getBoxesFromDb(login: String, extension: String): List<MessagingBoxInfoModel> {
        val boxes = ArrayList<MessagingBoxInfoModel>()
        val map = mapOf("account_number" to login, "account_extension" to extension)
        storageManager.getCollectionFiltered(MessagingBoxInfoModel.createEmptyModel(), map)
            .forEach { modelInterface -> boxes.add(modelInterface as MessagingBoxInfoModel) }
        sortBoxes(boxes)
        // Metadata is added after sorting so that each index follows the sorted order.
        appendMetaData(boxes)
        return boxes
    }

    // Own boxes first, then by box id
    private fun sortBoxes(boxes: MutableList<MessagingBoxInfoModel>) {
        // Because false sorts before true, non-shared boxes come first, and boxId breaks ties.
        boxes.sortWith(kotlin.Comparator { t0, t1 ->
            compareValuesBy(t0,t1,{ it.isShared}, { it.boxId })
        })
    }

    private fun appendMetaData(boxes: List<MessagingBoxInfoModel>) {
        val countOwn = boxes.filter { !it.isShared }
        val size = countOwn.size
        // For example, three own boxes and two shared boxes give the own boxes indices 0, 1 and 2,
        // each with size 3, and leave the shared boxes unchanged.
        countOwn.forEachIndexed { i, box -> box.meta = BoxesMetaData(i, size) }
    }
}
