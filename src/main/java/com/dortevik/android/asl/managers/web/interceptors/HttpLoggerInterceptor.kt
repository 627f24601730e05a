package com.dortevik.android.asl.managers.web.interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * HTTP Logger Interceptor that handles multipart requests and provides
 * informative logging with HEADERS logging for multipart content
 * and BODY logging for other types of requests.
 */
class HttpLoggerInterceptor(
    private val logger: HttpLoggingInterceptor.Logger
) : Interceptor {

    /**
     * This single instance has its level switched on each call, so the level always matches the
     * current request.
     */
    private val loggingInterceptor = HttpLoggingInterceptor(logger)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Handle multipart requests differently
        if (request.body is MultipartBody) {
            // For multipart requests, use HEADERS level
            loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS

            // Log basic info about the multipart content
            try {
                // contentLength() is -1 when the size is unknown, and it may throw IOException.
                val contentLength = request.body?.contentLength() ?: -1L
                logger.log("Multipart content length: $contentLength bytes")
            } catch (e: IOException) {
                logger.log("Failed to calculate content length: ${e.message}")
            }

            // Log the number of parts
            val multipartBody = request.body as MultipartBody
            logger.log("Multipart body contains ${multipartBody.parts.size} parts")

        } else {
            // For non-multipart requests, use BODY logging
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        }

        // Delegating here lets the wrapped interceptor both log and proceed with the chain.
        return loggingInterceptor.intercept(chain)
    }
}
