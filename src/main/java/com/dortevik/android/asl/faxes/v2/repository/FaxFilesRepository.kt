/*
 * A thin layer over FaxFilesDataSource that forwards deletes and attachment lookups and turns the
 * data source's File handles into nullable results. Both file methods first resolve a name to a
 * File, then return it only if it exists or if writing to it succeeds.
 */
package com.dortevik.android.asl.faxes.v2.repository

import com.dortevik.android.asl.faxes.v2.apis.FaxFilesDataSource
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.AttachedFile
import java.io.File
import java.io.InputStream

class FaxFilesRepository(val dataSource: FaxFilesDataSource) {

    fun deleteLoadedFaxes(faxesIds: List<String>?) {
        dataSource.deleteLoadedFaxes(faxesIds)
    }

    fun retrieveAttachedFiles(fileUris: List<String>): List<AttachedFile> {
        return dataSource.retrieveAttachedFiles(fileUris)
    }

    fun getLocalFaxFile(name: String): File? {
        val file = dataSource.getFaxFile(name)
        // Returns null when no file with this name is on disk yet.
        return file.takeIf { it.exists() }
    }

    fun createFile(name: String, data: InputStream): File? {
        val file = dataSource.getFaxFile(name)
        // The stream is written inside the predicate, so each call writes once, and a false result
        // from createFile returns null instead of the resolved File.
        return file.takeIf {
            dataSource.createFile(file, data)
        }
    }
}
