// Stand-in for Firebase Storage's reference, which no registry serves here: a path under the
// local bucket folder, whose download URL is the file's URI while the file exists.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException

class StorageReference internal constructor(
    private val rootDir: File,
    private val path: String,
) {
    /** Empty segments from repeated or edge slashes are dropped. */
    fun child(pathString: String): StorageReference {
        val segments = (path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }
        return StorageReference(rootDir, segments.joinToString("/"))
    }

    val downloadUrl: Task<Uri>
        get() {
            val file = File(rootDir, path)
            return if (file.isFile) {
                Tasks.forResult(Uri.fromFile(file))
            } else {
                Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
            }
        }

    override fun toString(): String = "local-storage:/$path"
}
