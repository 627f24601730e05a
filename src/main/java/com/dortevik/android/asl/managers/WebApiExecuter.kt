/*
 * Runs a Retrofit call synchronously, logs its outcome through the logger manager, and either
 * returns the body or throws a typed network exception. I/O failures are logged with a request ID
 * and rethrown; SSL handshake failures are rewrapped first. On a response, the Content-Length
 * check can run first. The body is then read once into a string, passed to the error extractor and
 * logged before the status code decides whether to throw. The request ID for logging is the raw
 * OkHttp request's tag, which must be a Long.
 */
package com.dortevik.android.asl.managers

import android.text.TextUtils
import com.google.gson.Gson
import com.dortevik.android.asl.managers.web.ResponseErrorExtractor
import com.dortevik.android.asl.managers.web.ResponseErrorExtractorFactory
import com.dortevik.android.asl.managers.web.interceptors.TaggedIoException
import com.dortevik.android.asl.network.exceptions.Network400Exception
import com.dortevik.android.asl.network.exceptions.Network401Exception
import com.dortevik.android.asl.network.exceptions.Network403Exception
import com.dortevik.android.asl.network.exceptions.Network404Exception
import com.dortevik.android.asl.network.exceptions.Network408Exception
import com.dortevik.android.asl.network.exceptions.Network500Exception
import com.dortevik.android.asl.network.exceptions.Network503Exception
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.network.exceptions.NetworkSSLHandshakeException
import com.dortevik.android.asl.utils.ASLog
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.net.HttpURLConnection
import javax.net.ssl.SSLHandshakeException

class WebApiExecuter {

    /**
     * Sentinel logged when no Long request ID is found on the request or the exception.
     */
    private val INVALID_REQUEST_ID = -1L
    private val RESPONSE_BODY_LENGTH_LABEL = "Response Body Length: "
    private val ERROR_REQUEST_TIMEOUT = "Request Timeout"

    /**
     * needLogFullBody picks between logging the full body or only its length, and
     * validateResponseLength turns on the Content-Length check.
     */
    fun <T> execute(request: Call<T>, needLogFullBody: Boolean, validateResponseLength: Boolean): T? {
        val loggerManager = ServiceManager.getInstance().getManager("logger") as LoggerManager
        val response = try {
            request.execute()
        } catch (exception: TaggedIoException) {
            logRequestException(loggerManager, request, exception.requestId)
            throw exception.original
        } catch (exception: SSLHandshakeException) {
            logRequestException(loggerManager, request, INVALID_REQUEST_ID)
            // A null message becomes an empty string.
            throw NetworkSSLHandshakeException(exception.message ?: "")
        } catch (exception: IOException) {
            ASLog.e("WebApiManager error: request ID is not set to the exception, probably LoggerInterceptor is missing", exception)
            logRequestException(loggerManager, request, INVALID_REQUEST_ID)
            throw exception
        }
        if (validateResponseLength) {
            validateContentLength(response)
        }

        val httpResponseCode = response.code()
        // Starts as the HTTP status, but the extractor may replace it with its own code, which
        // later forces an exception even on a success status.
        var errorCode = httpResponseCode
        var errorMessage: String? = null
        var errorCause: String? = null

        val gson = Gson()
        val extractor = ResponseErrorExtractorFactory(gson).createExtractor()

        // Reading an error body consumes it, so this is the only read, and the extractor and the
        // log both reuse the string.
        val responseString = getResponseBodyAsString(response, gson)
        ASLog.d("ResponseString: $responseString")

        val errorBundle = extractor.extractFrom(response, responseString)
        // When the extractor returns null, message and cause stay null and the code stays the HTTP
        // status.
        errorBundle?.run {
            errorMessage = message
            errorCode = code
            errorCause = cause
        }

        val rawRequest = response.raw().request
        loggerManager.logCSLEventRuntimeWebResponse(
            rawRequest.url.toString(),
            getLoggableString(response, responseString, needLogFullBody),
            getLoggableMessage(httpResponseCode, errorMessage),
            getRequestId(rawRequest)
        )

        // Seven statuses get dedicated exceptions carrying the possibly replaced code. Any other
        // status, 2xx included, throws a plain NetworkException only if a message was extracted or
        // the code changed. For example, status 200 with extracted code 1005 and no message still
        // throws.
        val exception = when (httpResponseCode) {
            HttpURLConnection.HTTP_BAD_REQUEST -> Network400Exception(errorCode, errorMessage)
            HttpURLConnection.HTTP_UNAUTHORIZED -> Network401Exception(errorCode, errorMessage)
            HttpURLConnection.HTTP_FORBIDDEN -> 	Network403Exception(errorCode, errorMessage)
            HttpURLConnection.HTTP_NOT_FOUND -> Network404Exception(errorCode, errorMessage)
            HttpURLConnection.HTTP_CLIENT_TIMEOUT -> Network408Exception(errorCode, errorMessage)
            HttpURLConnection.HTTP_INTERNAL_ERROR -> Network500Exception(errorCode, errorMessage)
            HttpURLConnection.HTTP_UNAVAILABLE -> Network503Exception(errorCode, errorMessage)
            else ->
                if (TextUtils.isEmpty(errorMessage) && (errorCode == httpResponseCode)) {
                    null
                } else {
                    NetworkException(errorCode, errorMessage)
                }
        }

        if (exception != null) {
            // The cause is attached after construction because the constructors take only a code
            // and a message.
            exception.setErrorCause(errorCause)
            throw exception
        }

        // For a non-2xx status that got past the checks above, Retrofit's body() is null, so the
        // caller receives null.
        return response.body()
    }

    /**
     * Any tag that is not a Long, including no tag, falls back to the sentinel.
     */
    private fun getRequestId(request: Request): Long {
        return request.tag().let {
            if (it is Long) it else {
                ASLog.w("WebApiManager warning: request ID is not set to the response, probably LoggerInterceptor is missing")
                INVALID_REQUEST_ID
            }
        }
    }

    /**
     * Logs the failed request with an empty body and the fixed timeout label as its message.
     */
    private fun logRequestException(loggerManager: LoggerManager, request: Call<*>, requestId: Long) {
        loggerManager.logCSLEventRuntimeWebResponse(
            request.request().url.toString(),
            "",
            ERROR_REQUEST_TIMEOUT,
            requestId
        )
    }

    /**
     * Gives "404, Not found", or just "404" when no message was extracted.
     */
    private fun getLoggableMessage(httpResponseCode: Int, errorMessage: String?) = StringBuilder().apply {
        append(httpResponseCode)
        if (!TextUtils.isEmpty(errorMessage)) append(", ").append(errorMessage)
    }.toString()

    /**
     * Without full-body logging, a successful response logs only its length, e.g. "Response Body
     * Length: 512", or an empty string when there is no raw body. Error responses still log the
     * full string.
     */
    private fun getLoggableString(response: Response<*>, responseString: String, needLogFullBody: Boolean ) =
        if (needLogFullBody) { //full
            responseString
        } else {
            if (response.errorBody() == null) { // default
                response.raw().body?.run {
                    "$RESPONSE_BODY_LENGTH_LABEL${this.contentLength()}"
                } ?: ""
            } else responseString
        }

    private fun <T> getResponseBodyAsString(response: Response<T>, gson: Gson): String {
        val errorBody = response.errorBody()
        return if (errorBody != null) {
            errorBody.string()
        } else {
            response.body().let {
                if (it is ResponseBody) {
                    // Reads a clone of the source's current buffer, so the body is not consumed
                    // and stays readable for the caller.
                    it.source().buffer().clone().readUtf8()
                } else {
                    // Other body types are serialized back to JSON; a null body gives the string
                    // "null".
                    gson.toJson(it)
                }
            }
        }
    }

    /**
     * A mismatch is only logged, both as a warning and as a runtime error event; it never throws.
     */
    private fun validateContentLength(response: Response<*>) {
        val transferEncoding = response.headers().get("Transfer-Encoding")
        // Chunked responses carry no Content-Length, so they are skipped.
        if (!TextUtils.isEmpty(transferEncoding) && transferEncoding == "chunked") {
            return //skip validation for chunk responses
        }
        val contentLength = response.headers().get("Content-Length")
        val responseContentLength = response.raw().body!!.contentLength()
        if (!isContentLengthMatch(contentLength, responseContentLength)) {
            val responseUrl = response.raw().request.url.toString()
            ASLog.w("WebAPI Content-Length response corrupted for request $responseUrl " +
                    "(response content length is $contentLength bytes, actual received $responseContentLength bytes)")
            val loggerManager = ServiceManager.getInstance().getManager("logger") as LoggerManager
            loggerManager.logCSLEventRuntimeError("WebAPI Content-Length response corrupted for request $responseUrl " +
                    "(response content length is $contentLength bytes, actual received $responseContentLength bytes)")
        }
    }

    /***
     * Example of content-length matching:
     * when response content-length is 465729, body.getContentLength() is equal 465729
     */
    private fun isContentLengthMatch(contentLength: String?, responseContentLength: Long): Boolean {
        // False when the header is missing, the body length is unknown (-1), the header is not all
        // digits, or the values differ; header 465729 with a body length of 465728 fails.
        return contentLength != null
                && responseContentLength != -1L
                && TextUtils.isDigitsOnly(contentLength)
                && (contentLength == responseContentLength.toString())
    }
}
