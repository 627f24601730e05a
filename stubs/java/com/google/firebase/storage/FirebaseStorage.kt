// Stand-in for Firebase Storage, which no registry serves here. Its bucket is a folder in the
// app's files directory (files/firebase-storage), so references resolve to local files.
package com.google.firebase.storage

import com.google.firebase.FirebaseApp
import java.io.File

class FirebaseStorage private constructor(private val rootDir: File) {

    /** Kept for callers; local files need no retries. */
    var maxDownloadRetryTimeMillis: Long = DEFAULT_MAX_DOWNLOAD_RETRY_MS
    var maxOperationRetryTimeMillis: Long = DEFAULT_MAX_OPERATION_RETRY_MS

    val reference: StorageReference
        get() = StorageReference(rootDir, "")

    companion object {
        private const val BUCKET_DIR = "firebase-storage"
        private const val DEFAULT_MAX_DOWNLOAD_RETRY_MS = 10 * 60 * 1000L
        private const val DEFAULT_MAX_OPERATION_RETRY_MS = 2 * 60 * 1000L

        @Volatile
        private var instance: FirebaseStorage? = null

        @JvmStatic
        fun getInstance(): FirebaseStorage =
            instance ?: synchronized(this) {
                instance ?: FirebaseStorage(File(FirebaseApp.getInstance().applicationContext.filesDir, BUCKET_DIR))
                    .also { instance = it }
            }
    }
}
