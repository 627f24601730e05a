/*
 * Uploads a fax through the web API by building a multipart form with receiver and sender numbers,
 * the media type pdf, the file name and the document as a base64 data URI. The document is first
 * encoded into a temp file in the cache dir, and that file is read back in chunks when the request
 * body is written, so the encoded PDF is never held as one string. The temp file is deleted once
 * the API call returns or throws. The Retrofit service is built once per instance from the
 * configured web API URL.
 */
package com.dortevik.android.asl.faxes.v2.webserver.apis

import android.content.Context
import android.util.Base64
import android.util.Base64OutputStream

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.faxes.v2.webserver.requests.SendFaxesApi
import com.dortevik.android.asl.faxes.v2.webserver.requests.models.AccessTokenResponse
import com.dortevik.android.asl.faxes.v2.webserver.requests.models.CreateFaxResponse
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.managers.web.interceptors.LoggerInterceptor
import com.dortevik.android.asl.managers.web.interceptors.UserAgentHeaderInterceptor
import com.dortevik.android.asl.utils.SystemUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody

import okio.BufferedSink

class WebApiSendFaxesDataSource(
        val context: Context,
) {

    /**
     * webApiUrl and loggerManager are getters, so reading them here works even though they are
     * declared below.
     */
    private val apiService: SendFaxesApi = WebAPIHelper.getInstance().getRetrofit(
            webApiUrl,
            listOf<Interceptor>(UserAgentHeaderInterceptor(SystemUtils.getUserAgent(context)), LoggerInterceptor(
                    loggerManager
            )).toTypedArray()
    ).create(SendFaxesApi::class.java)

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    /**
     * Falls back to an empty string when the app config, its server entry or its URL is null.
     */
    private val webApiUrl: String
        get() = (serviceManager.getManagerV2("app_config_manager") as AppConfigManager)
                .appConfig?.server?.webApiUrl ?: ""

    suspend fun sendFax(
            accessToken: AccessTokenResponse,
            senderNumber: String,
            receiverNumber: String,
            faxFile: File
    ): CreateFaxResponse {

        val remoteNumberPart = MultipartBody.Part.createFormData(PART_REMOTE_NUMBER, receiverNumber)
        val localNumberPart = MultipartBody.Part.createFormData(PART_LOCAL_NUMBER, senderNumber)
        val mediaTypePart = MultipartBody.Part.createFormData(PART_MEDIA_TYPE, TYPE_PDF)
        val filenamePart = MultipartBody.Part.createFormData(PART_FILENAME, faxFile.name)

        // A null from encodeToBase64 becomes an exception, so the temp file exists before the
        // media part wraps it.
        val base64StringTempFile = encodeToBase64(faxFile) ?: throw Exception("base64 string is null")
        val mediaPart = createMultipartBodyPartFromTempFile(tempFile = base64StringTempFile)

        val response = try {
            apiService.createFax(accessToken.accessToken, filenamePart, localNumberPart, remoteNumberPart, mediaTypePart, mediaPart)
        } finally {
            // Runs whether createFax returns, returns null or throws.
            base64StringTempFile.delete()
        }

        // A null response becomes an exception, so callers always get a non-null
        // CreateFaxResponse.
        return response ?: throw Exception("base64 string is null")
    }

    // Writes the file as a base64 data URI into a temp file in the cache dir; null on I/O failure.
    private fun encodeToBase64(file: File): File? {
        try {
            // createTempFile picks a unique name, so concurrent sends do not share a file.
            val outputFile = File.createTempFile("temp_base64_", ".b64", context.cacheDir)
            val outputStream = FileOutputStream(outputFile)

            outputStream.use { fos ->
                FileInputStream(file).use { inputStream ->
                    fos.write("$START_ENCODED_FILE,".toByteArray())
                    // NO_WRAP keeps the output on one line with no newline characters.
                    val base64OutputStream = Base64OutputStream(fos, Base64.NO_WRAP)
                    // Closing the base64 stream emits the last partial 3-byte group with padding;
                    // a 1000-byte PDF gives 333 full groups plus one leftover byte, written as 4
                    // characters ending in == at close, 1336 characters in all.
                    base64OutputStream.use { out ->
                        val buffer = ByteArray(BUFFER_SIZE)
                        var bytesRead: Int
                        // The last chunk can be shorter than BUFFER_SIZE, so only bytesRead bytes
                        // are written.
                        while (inputStream.read(buffer).also { bytesRead = it } != END_OF_STREAM) {
                            out.write(buffer, 0, bytesRead)
                        }
                    }
                }
            }

            return outputFile
        } catch (e: IOException) {
            // The error is only printed, and the method then returns null.
            e.printStackTrace()
        }
        return null
    }

    private fun createMultipartBodyPartFromTempFile(tempFile: File): MultipartBody.Part {
        // The body streams the temp file from disk on each writeTo call instead of loading it into
        // memory.
        val fileRequestBody = object : RequestBody() {
            // With no content type, the part is sent without a Content-Type header.
            override fun contentType(): Nothing? {
                return null
            }

            // A known length lets the multipart body report its total size.
            override fun contentLength(): Long {
                return tempFile.length()
            }

            override fun writeTo(sink: BufferedSink) {
                FileInputStream(tempFile).use { inputStream ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var bytesRead: Int
                    while (inputStream.read(buffer).also { bytesRead = it } != END_OF_STREAM) {
                        sink.write(buffer, 0, bytesRead)
                    }
                }
            }
        }

        // The null filename leaves the part's Content-Disposition with only the name fax[media].
        return MultipartBody.Part.createFormData(PART_MEDIA, null, fileRequestBody)
    }

    private companion object {
        const val PART_REMOTE_NUMBER = "fax[remote_number]"
        const val PART_LOCAL_NUMBER = "fax[local_number]"
        const val PART_MEDIA = "fax[media]"
        const val PART_MEDIA_TYPE = "fax[media_type]"
        const val PART_FILENAME = "fax[filename]"

        const val TYPE_PDF = "pdf"
        const val START_ENCODED_FILE = "data:application/pdf;base64"

        /**
         * Chunk size used both when encoding and when uploading.
         */
        const val BUFFER_SIZE = 1024
        const val END_OF_STREAM = -1

    }
}
