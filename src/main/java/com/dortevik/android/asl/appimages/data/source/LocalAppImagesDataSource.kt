/*
 * Keeps image files in the app's private files directory and reports their absolute paths. Both
 * public suspend functions move to the IO dispatcher and resolve the same location: getPath picks
 * a folder per ImageType, getStorageDir creates it under context.filesDir when absent, and
 * createNewFileWithExtension appends the name plus ".png". A lookup therefore also creates the
 * folder as a side effect. Both calls return a path only when the file exists on disk and is
 * readable, otherwise null.
 */
package com.dortevik.android.asl.appimages.data.source

import android.content.Context
import com.dortevik.android.asl.appimages.domain.repository.ImageType
import com.dortevik.android.asl.network.StreamUtils
import com.dortevik.android.asl.utils.ASLog
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalAppImagesDataSource(private val context: Context) {
    /**
     * Gets local file absolute path or null in case when such local file doesn't exist.
     */
    suspend fun checkIfFileAlreadyExist(fileType: ImageType, fileName: String): String? =
        withContext(Dispatchers.IO) {
            checkIfFileAlreadyExistInternal(fileType, fileName)
        }

    /**
     * Saves image file for further using. Returns absolute path of saved file in case of successful saving, or null otherwise.
     */
    suspend fun saveFile(inputStream: InputStream, fileType: ImageType, fileName: String): String? =
        withContext(Dispatchers.IO) {
            saveFileInternal(inputStream, fileType, fileName)
        }

    private fun checkIfFileAlreadyExistInternal(fileType: ImageType, fileName: String): String? {
        ASLog.d("$LOG_TAG checkIfFileAlreadyExist: type = $fileType, fileName = $fileName")

        val file = createNewFileWithExtension(fileType, fileName)

        return if (isFileExist(file)) file?.absolutePath else null
    }

    /**
     * FileOutputStream truncates an existing file of the same name, so saving again replaces the
     * earlier image.
     */
    private fun saveFileInternal(inputStream: InputStream, fileType: ImageType, fileName: String): String? {
        val file = createNewFileWithExtension(fileType, fileName)
        var fileOS: OutputStream? = null
        try {
            // When the directory cannot be created, file is null: nothing is written, both streams
            // are still closed, and the final check returns null.
            if (file != null) {
                fileOS = FileOutputStream(file)
                StreamUtils.writeInputStream(inputStream, fileOS)
            }
        } catch (ex: Exception) {
            ASLog.e("$LOG_TAG saveFile: Cannot save file: $fileName.png", ex)
            file?.delete()
        } finally {
            StreamUtils.closeOutputStream(fileOS)
            StreamUtils.closeInputStream(inputStream)
        }
        // The result depends on the file found on disk; a failed write removes the partial file,
        // so it yields null.
        return if (isFileExist(file)) file?.absolutePath else null
    }

    /**
     * canRead is checked too, so a file that exists but cannot be read counts as missing.
     */
    private fun isFileExist(file: File?): Boolean =
        file != null && file.exists() && file.canRead()

    private fun createNewFileWithExtension(
        fileType: ImageType,
        fileName: String,
        fileExtension: String = IMAGE_EXT
    ): File? = getStorageDir(fileType)?.let {
        File(it, "$fileName$fileExtension")
    }

    private fun getStorageDir(fileType: ImageType): File? {
        val storageDir = File(context.filesDir, getPath(fileType))
        // An existing folder is reused; mkdirs also creates missing parents, and only its failure
        // yields null.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            ASLog.e("$LOG_TAG getStorageDir: Failed to create directory")
            return null
        }
        ASLog.d("$LOG_TAG getStorageDir: Created directory ${storageDir.absolutePath}")
        return storageDir
    }

    /**
     * This when has no else branch, so a new ImageType does not compile until it is given a folder
     * here.
     */
    private fun getPath(fileType: ImageType): String =
        when (fileType) {
            ImageType.COUNTRY_FLAG -> getPath(FOLDER_NAME_INTERNAL_FLAGS)
            ImageType.APP_LOGO -> getPath(FOLDER_NAME_INTERNAL_LOGO)
        }

    private fun getPath(basePath: String): String = "$basePath/"

    private companion object {
        const val LOG_TAG = "LocalAppImagesDataSource:"
        const val IMAGE_EXT = ".png"
        const val FOLDER_NAME_INTERNAL_FLAGS = "flags_internal"
        const val FOLDER_NAME_INTERNAL_LOGO = "logo_internal"
    }
}
