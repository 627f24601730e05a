/*
 * Resolves an image type and key to a local file path, reusing a saved file when one exists and
 * downloading it otherwise. getImage switches to the IO dispatcher and delegates to
 * getImageInternal. That method checks the local source first, then the caller's connection check,
 * then asks the remote source for a URL, opens it with getInputStream and passes the stream to the
 * local source to save. Every outcome is returned as a Result rather than thrown.
 */
package com.dortevik.android.asl.appimages.data.repository

import com.dortevik.android.asl.appimages.data.source.LocalAppImagesDataSource
import com.dortevik.android.asl.appimages.data.source.RemoteAppImagesDataSource
import com.dortevik.android.asl.appimages.domain.repository.AppImagesRepository
import com.dortevik.android.asl.appimages.domain.repository.ImageType
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.network.models.ConnectionQuality
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL

internal class AppImagesRepositoryImpl(
    private val localAppImagesDataSource: LocalAppImagesDataSource,
    private val remoteAppImagesDataSource: RemoteAppImagesDataSource
) : AppImagesRepository {

    override suspend fun getImage(
        imageType: ImageType,
        imageKey: String,
        connectionQualityCheck: () -> ConnectionQuality?
    ): Result<String?> {
        ASLog.d("$LOG_TAG getImage: imageType = $imageType, imageKey = $imageKey")
        // The local file checks, network reads and file writes below are blocking, so they run on
        // the IO dispatcher.
        return withContext(Dispatchers.IO) {
            getImageInternal(imageType, imageKey, connectionQualityCheck)
        }
    }

    private suspend fun getImageInternal(
        imageType: ImageType,
        imageKey: String,
        connectionQualityCheck: () -> ConnectionQuality?
    ): Result<String?> {
        ASLog.d("$LOG_TAG getImageInternal: imageType = $imageType, imageKey = $imageKey")
        val filePath = localAppImagesDataSource.checkIfFileAlreadyExist(imageType, imageKey)
        if (filePath != null) {
            ASLog.d("$LOG_TAG getImageInternal: Image already exist, return file path = $filePath")
            return Result.Success(filePath)
        } else {
            ASLog.d("$LOG_TAG getImageInternal: There is no saved file for this image, need to load")
        }
        // The connection check is only invoked on a cache miss, so saved images are returned even
        // when offline.
        val connectionQuality = connectionQualityCheck.invoke()
        ASLog.d("$LOG_TAG getImageInternal: Checking connection, connectionQuality = $connectionQuality")
        // Only ABSENT stops the download; a null or any other quality goes on to the remote load.
        if (connectionQuality == ConnectionQuality.ABSENT) {
            ASLog.d("$LOG_TAG getImageInternal: No internet connection, return null")
            return Result.Failure(Error.IOError)
        }
        return try {
            // If the remote source yields no URL, no connection is opened and the stream stays
            // null, giving IncorrectDataError.
            val inputStream =
                remoteAppImagesDataSource.loadImageUrl(imageType, imageKey)?.let { getInputStream(it) }
            if (inputStream != null) {
                val fileResult =
                    localAppImagesDataSource.saveFile(inputStream, imageType, imageKey)
                ASLog.d("$LOG_TAG getImageInternal: File saved, return its path = $fileResult")
                // A null path from saveFile is reported as IncorrectDataError, the same as a
                // missing stream.
                if (fileResult != null)
                    Result.Success(fileResult)
                else
                    Result.Failure(Error.IncorrectDataError)
            } else {
                ASLog.e("$LOG_TAG getImageInternal: Cannot load image for $imageKey, stream is null")
                Result.Failure(Error.IncorrectDataError)
            }
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG getImageInternal: Cannot load image for $imageKey", e)
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    @Throws(IOException::class, MalformedURLException::class)
    private fun getInputStream(imageUrl: String): InputStream =
        URL(imageUrl).openConnection().getInputStream()
}
