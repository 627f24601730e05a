/*
 * Implements the voicemail greetings repository on top of GreetingsDataSource, mapping its
 * responses into GreetingDomainModel values. Every method that returns Result catches any
 * exception and turns it into a Failure through ExceptionHandler.handle, so callers receive errors
 * as values. Local files include downloaded media, recordings, the saved TTS request and copies of
 * content URIs. They all get their paths from getLocalGreetingFile, which places them in a
 * greetings folder under the app's files directory and rejects names that resolve outside it.
 * createFile writes all of them except recordings, copying a stream into the target and returning
 * null on IOException.
 */
package com.dortevik.android.asl.voicemail.greetings.data

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import com.google.gson.Gson
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.DataError
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingDescription
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingMediaData
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingMetadataRequest
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingsResponse
import com.dortevik.android.asl.voicemail.greetings.data.api.models.TtsRequest
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingDomainModel
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingSource
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingsRepository
import com.dortevik.android.asl.voicemail.greetings.domain.TtsVoice
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal class GreetingsRepositoryImpl(val context: Context) : GreetingsRepository {

    /**
     * A single data source is created per repository instance and shared by all remote calls.
     */
    private val greetingsDataSource = GreetingsDataSource()
    /**
     * The path is fixed at construction, but the folder itself is only created later by
     * getDirFile.
     */
    private val mediaDirectory = File(context.filesDir, MEDIA_DIR)

    override suspend fun getGreetings(
        accountId: String,
        ownerId: String,
        nextStartKey: String?
    ): Result<Pair<String, List<GreetingDomainModel>>> {
        return try {
            greetingsDataSource.getGreetings(accountId, ownerId, nextStartKey).let {
                // The server's nextStartKey is returned next to the mapped list so the caller can
                // pass it back to fetch the following page.
                Result.Success(it.nextStartKey to it.toDomainModel())
            }
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun getMediaFile(accountId: String, mediaId: String): Result<File> {
        return try {
            // The media id is used as the local file name, so downloading the same id again
            // overwrites the same file. An id that would resolve outside the folder makes
            // getDirFile throw, which the outer catch turns into a Failure.
            val fileName = mediaId
            var fileStream: InputStream =
                greetingsDataSource.getMediaFile(accountId, mediaId)
            val file = getLocalGreetingFile(fileName).run {
                // The whole response is read into memory and the remote stream is closed before
                // the local file is written.
                createFile(this@run, fileStream.use { it.readBytes() }.inputStream())
            }
            if (file != null) {
                Result.Success(file)
            } else {
                Result.Failure(Error.IncorrectDataError)
            }
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    /**
     * Each read builds a new name from the current time to the second, so two reads within the
     * same second return the same file.
     */
    override val recordingFile: File
        get() = getLocalGreetingFile(
            "${LocalDateTime.now().format(DATE_TIME_PATTERN)}$FILE_RECORDING"
        )

    override fun retrieveGreetingFromUri(uriString: String): Result<File> {
        return try {
            val uri = Uri.parse(uriString)

            // If the resolver, descriptor or cursor is unavailable, the size stays 0 and the name
            // stays null, so the method ends with IOError.
            var fileSize: Long = 0
            var displayName: String? = null

            val resolver = context.contentResolver
            if (resolver != null) {
                // The descriptor is opened only to confirm the URI is readable. A
                // FileNotFoundException is logged and treated as unreadable instead of failing the
                // call.
                val pfd: ParcelFileDescriptor? = try {
                    resolver.openFileDescriptor(uri, "r")
                } catch (exception: FileNotFoundException) {
                    ASLog.e("Exception when retrieving the media file: ${exception.message}")
                    null
                }
                if (pfd != null) {
                    resolver.query(
                        uri,
                        arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE),
                        null,
                        null,
                        null
                    )?.use {
                        // Only the first row of the metadata query is read.
                        it.moveToFirst()
                        displayName =
                            it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                        fileSize = it.getLong(it.getColumnIndex(OpenableColumns.SIZE))
                        it.close()
                    }
                    pfd.close()
                }
            }
            // The size check runs before the name check, so a 12 MiB file (12,582,912 bytes)
            // yields BigDataError even with a valid name. A file of exactly 10,485,760 bytes
            // passes.
            if (fileSize > MAX_MEDIA_SIZE) {
                Result.Failure(DataError.BigDataError)
            } else if (displayName != null) {
                // A null from the copy, such as from an unopenable input stream or a failed write,
                // becomes GenericError.
                createTempFileFromUri(displayName!!, uri)?.let {
                    Result.Success(it)
                } ?: Result.Failure(Error.GenericError)
            } else {
                Result.Failure(Error.IOError)
            }
        } catch (e: Exception) {
            ASLog.e("retrieveGreetingFromUri $e")
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override fun getGreetingUrl(accountId: String, greetingId: String): String {
        return greetingsDataSource.getGreetingUrl(accountId, greetingId)
    }

    override suspend fun removeGreeting(
        accountId: String,
        greetingId: String
    ): Result<Boolean> {
        return try {
            // A false from the data source is reported as IncorrectDataError, not as
            // Success(false).
            if (greetingsDataSource.removeGreeting(accountId, greetingId)) {
                Result.Success(true)
            } else {
                Result.Failure(Error.IncorrectDataError)
            }
        } catch (e: Exception) {
            ASLog.e("removeGreeting $e")
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun createTts(
        accountId: String,
        text: String,
        voice: TtsVoice
    ): Result<GreetingDomainModel> {
        return try {
            val serverVoice = voice.serverValue
            val request = TtsRequest.Builder(text, serverVoice).build()

            // Keep a local copy of the request JSON
            val json: String = Gson().toJson(request)
            // The result is ignored, so a failed local write does not stop the request. The fixed
            // name means each call overwrites the previous copy.
            createFile(getLocalGreetingFile(FILE_TTS), json.toByteArray().inputStream())

            val greetings = greetingsDataSource.createTts(accountId, request)
            Result.Success(greetings.greetingData.toDomainModel())
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun updateTts(
        accountId: String,
        greetingId: String,
        text: String,
        voice: TtsVoice
    ): Result<GreetingDomainModel> {
        return try {
            val serverVoice = voice.serverValue
            val request = TtsRequest.Builder(text, serverVoice).build()
            // Unlike createTts, no local copy of the request is kept here.
            val greeting = greetingsDataSource.updateTts(accountId, greetingId, request)
            Result.Success(greeting.greetingData.toDomainModel())
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun uploadFile(
        accountId: String,
        file: File
    ): Result<GreetingDomainModel> {
        return try {
            val request = GreetingMetadataRequest.Builder(file.name)
                .build()

            // Uploading takes two steps: metadata is created first to obtain a media id, then the
            // bytes are uploaded under that id. A null id fails without uploading.
            val mediaId = greetingsDataSource.createMetadata(accountId, request)

            if (mediaId != null) {
                ASLog.d("uploadMedia $mediaId")
                val greeting =
                    greetingsDataSource.uploadMedia(accountId, mediaId, file)
                val domainModel = greeting.greetingData.toDomainModel()
                // The local file is deleted only after a successful upload and mapping. If
                // anything throws, it stays on disk.
                file.delete()
                Result.Success(domainModel)
            } else {
                Result.Failure(Error.IncorrectDataError)
            }
        } catch (e: Exception) {
            ASLog.e("uploadMedia exception $e")
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun assignGreeting(
        accountId: String,
        vmBoxId: String,
        mediaId: String
    ): Result<Boolean> {
        return try {
            val request = GreetingMediaData.Builder(mediaId).build()
            ASLog.d("assignGreeting $request")
            greetingsDataSource.assignGreeting(
                accountId,
                vmBoxId,
                request
            )
            // Success depends only on the call not throwing. No return value from the data source
            // is checked.
            Result.Success(true)
        } catch (e: Exception) {
            ASLog.e("assignGreeting exception: ${e.message}")
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun getCurrentGreeting(
        accountId: String,
        vmBoxId: String
    ): Result<GreetingDomainModel> {
        return try {
            // A current greeting without a media id yields Success(null) rather than a Failure.
            // Otherwise a second request fetches that media's metadata.
            greetingsDataSource.getCurrentGreeting(accountId, vmBoxId)
                .data.mediaData.mediaId?.let { mediaId ->
                    greetingsDataSource.getMediaMetadata(
                        accountId,
                        mediaId
                    ).greetingData.toDomainModel().let {
                        Result.Success(it)
                    }
                } ?: Result.Success(null)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    /**
     * Text and voice are filled only when the response carries a tts block, with the voice mapped
     * through TtsVoice.from.
     */
    private fun GreetingDescription.GreetingData.toDomainModel(): GreetingDomainModel {
        return GreetingDomainModel(
            id = this.id,
            name = this.name,
            mediaSource = GreetingSource.from(this.mediaSource),
            text = this.tts?.text,
            voice = this.tts?.voice?.let { TtsVoice.from(it) }
        )
    }

    private fun GreetingsResponse.toDomainModel(): List<GreetingDomainModel> {
        return mediaList.map { it.toDomainModel() }
    }

    /**
     * List entries carry no TTS data, so text and voice are always null in getGreetings results.
     */
    private fun GreetingsResponse.Greeting.toDomainModel(): GreetingDomainModel {
        return GreetingDomainModel(
            id = this.id,
            name = this.name,
            mediaSource = GreetingSource.from(mediaSource),
            text = null,
            voice = null
        )
    }

    private fun getLocalGreetingFile(name: String): File {
        return getDirFile(mediaDirectory, name)
    }

    /**
     * mkdir creates only the last folder level, and its result is not checked.
     */
    private fun getDirFile(dir: File, name: String): File {
        if (!dir.exists()) {
            dir.mkdir()
        }
        val file = File(dir, name)
        // Comparing canonical paths with a trailing separator rejects names like "../x" and also
        // the folder itself for an empty name. A sibling such as greetings2 does not match the
        // prefix either.
        if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
            throw IOException("File name $name resolves outside of ${dir.absolutePath}")
        }
        return file
    }

    /**
     * createNewFile does nothing if the file exists, and outputStream truncates it, so existing
     * content is replaced. Only IOException is caught; other exceptions reach the caller's catch.
     */
    private fun createFile(file: File, data: InputStream): File? {
        return try {
            file.createNewFile()
            data.use { input ->
                file.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            file
        } catch (e: IOException) {
            ASLog.d("Failed to create file ${file.absolutePath} from input stream ")
            null
        }
    }

    private fun createTempFileFromUri(name: String, uri: Uri): File? {
        // File(name).name keeps only the last path segment of the display name, so
        // "a/b/greeting.wav" is stored as "greeting.wav".
        return context.contentResolver.openInputStream(uri)?.let { data ->
            createFile(getLocalGreetingFile(File(name).name), data)
        }
    }

    companion object {
        private val DATE_TIME_PATTERN = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")
        private const val FILE_RECORDING = "_recording.wav"
        private const val FILE_TTS = "tts.json"
        private const val MEDIA_DIR = "greetings"
        /**
         * 10 × 1024 × 1024 = 10,485,760 bytes, compared against the SIZE column reported by the
         * content provider.
         */
        private const val MAX_MEDIA_SIZE = 10L * 1024 * 1024 // Maximum size of retrieved media files 10M
    }
}
