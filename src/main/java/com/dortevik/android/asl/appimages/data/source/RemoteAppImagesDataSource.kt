/*
 * Looks up the download URL of an app image held in Firebase Storage. loadImageUrl logs and moves
 * to the IO dispatcher. loadImageUrlInternal builds a StorageReference from the image type and
 * key, and only a non-null reference leads to downloadImageUrl, which awaits the URL task.
 * Failures at either step are logged and become null; coroutine cancellation is the only error
 * passed on to the caller.
 */
package com.dortevik.android.asl.appimages.data.source

import com.google.firebase.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.storage
import com.dortevik.android.asl.appimages.domain.repository.ImageType
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class RemoteAppImagesDataSource {
    /**
     * Created on first use, and the retry limits apply to every later request made through this
     * instance: downloads and other operations keep retrying for up to 30 seconds.
     */
    private val firebaseStorage: FirebaseStorage by lazy {
        Firebase.storage.apply {
            maxDownloadRetryTimeMillis = MAX_RETRY_TIME_MS
            maxOperationRetryTimeMillis = MAX_RETRY_TIME_MS
        }
    }


    suspend fun loadImageUrl(imageType: ImageType, imageKey: String ): String? {
        ASLog.d("$LOG_TAG loadImageUrl: imageType = $imageType, imageKey = $imageKey")
        return withContext(Dispatchers.IO) {
            loadImageUrlInternal(imageType, imageKey)
        }
    }

    private suspend fun loadImageUrlInternal(
        imageType: ImageType,
        imageKey: String
    ): String? {
        ASLog.d("$LOG_TAG loadImageUrlInternal: imageType = $imageType, imageKey = $imageKey, calling getImageRef")
        return getImageRef(imageType, imageKey).also {
            ASLog.d("$LOG_TAG loadImageUrlInternal: imageRef = $it")
        }?.let {
            ASLog.d("$LOG_TAG loadImageUrlInternal: calling downloadImageUrl")
            downloadImageUrl(it, imageKey)
        }
    }

    /**
     * Any exception while building the path is logged and mapped to null, which makes
     * loadImageUrlInternal skip the download.
     */
    private fun getImageRef(imageType: ImageType, imageKey: String): StorageReference? =
        try {
            firebaseStorage.reference.child(REF_IMAGES)
                .completeImageFolders(imageType, imageKey)
        } catch (ex: Exception) {
            ASLog.e(
                "$LOG_TAG getImageRef: An error happened during image reference constructing for $imageKey",
                ex
            )
            null
        }

    private fun StorageReference.completeImageFolders(
        imageType: ImageType,
        imageKey: String
    ): StorageReference {
        // Example: key "abc" gives Images/Flags/Android/abc.png for COUNTRY_FLAG and
        // Images/Apps/abc/logo.png for APP_LOGO, so each app has its own folder with a fixed file
        // name.
        return when (imageType) {
            ImageType.COUNTRY_FLAG -> {
                child(REF_FLAGS).child(REF_ANDROID)
                    .child("$imageKey${IMAGE_EXT}")
            }

            ImageType.APP_LOGO -> {
                child(REF_APPS).child(imageKey)
                    .child("$REF_LOGO_NAME${IMAGE_EXT}")
            }
        }
    }

    private suspend fun downloadImageUrl(
        imageRef: StorageReference,
        imageKey: String
    ): String? {
        return try {
            return imageRef.downloadUrl
                .await()
                .toString()
        } catch (ex: CancellationException) {
            // Cancellation is rethrown ahead of the general catch, so a cancelled caller stops
            // instead of receiving null.
            throw ex
        } catch (ex: Exception) {
            ASLog.e(
                "$LOG_TAG downloadImageUrl: An error happened during loading image url for $imageKey, error: ${ex.message}",
                ex
            )
            null
        }
    }

    private companion object {
        const val LOG_TAG = "RemoteAppImagesDataSource:"
        const val MAX_RETRY_TIME_MS = 30_000L
        const val REF_IMAGES = "Images"
        const val REF_FLAGS = "Flags"
        const val REF_ANDROID = "Android"
        const val IMAGE_EXT = ".png"
        const val REF_APPS = "Apps"
        const val REF_LOGO_NAME = "logo"
    }
}
