/*
 * Reads and writes fax records and loaded fax box records through the model storage manager, which
 * is fetched from ServiceManager on every call. The save and delete methods copy the given list
 * into a new ArrayList before passing it on. Reads build an empty model that serves as the query
 * template. Fax reads return each fax id with its unread flag, and fax box reads are filtered by
 * account login and extension.
 */
package com.dortevik.android.asl.faxes.v2.apis

import com.dortevik.android.asl.faxes.v2.storage.FaxesDbModel
import com.dortevik.android.asl.faxes.v2.storage.LoadedFaxBoxesDbModel
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.ASLog

class LocalFaxesDataSource {

    private fun getStorageManager(): ModelStorageManager =
            ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager

    fun saveFaxes(faxes: List<FaxesDbModel>) = getStorageManager().storeData(ArrayList(faxes))
    fun saveFaxBox(faxBox: LoadedFaxBoxesDbModel) = getStorageManager().insertData(arrayListOf(faxBox))
    fun deleteFaxes(faxes: List<FaxesDbModel>) = getStorageManager().deleteModels(ArrayList(faxes))

    /**
     * If two records share a faxId, associate keeps the unread flag of the last one.
     */
    fun getFaxes(accountLogin: String, accountExtension: String): Map<String, Boolean> {
        ASLog.d("getFaxes")
        val emptyModel = FaxesDbModel.createEmptyModel(accountLogin, accountExtension)
        val faxesCollection = getStorageManager().getCollection(emptyModel) as Collection<FaxesDbModel>
        return faxesCollection.associate { it.faxId to it.isUnread }
    }

    fun getLoadedFaxBoxes(accountLogin: String, accountExtension: String): List<String> {
        ASLog.d("getLoadedFaxBoxes")
        val emptyModel = LoadedFaxBoxesDbModel.createEmptyModel()
        val filters = getAccountFilter(accountLogin, accountExtension)
        return (getStorageManager().getCollectionFiltered(emptyModel, filters) as List<LoadedFaxBoxesDbModel>)
                .map { it.faxBoxId }
    }

    /**
     * These keys are storage column names, and the login is stored under account_number.
     */
    private fun getAccountFilter(accountLogin: String, accountExtension: String): Map<String, String> {
        return mapOf("account_number" to accountLogin,
                "account_extension" to accountExtension)
    }
}
