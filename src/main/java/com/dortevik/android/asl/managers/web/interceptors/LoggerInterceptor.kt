/*
 * Logs each request and its response through ILoggerManager, with auth_token removed from the
 * logged URL and from text bodies. A timestamp serves as the request id. It is passed with both
 * log events, attached to the request as a tag, and carried by TaggedIoException when the call
 * fails, so a request can be matched to its outcome.
 */
package com.dortevik.android.asl.managers.web.interceptors

import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.utils.ASLog
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

class LoggerInterceptor(
    private val loggerManager: ILoggerManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBodyStr = getRequestBodyAsString(request.body)
        val url = request.url
        val loggedPath = url.newBuilder()
            .removeAllQueryParameters(AUT_TOKEN)
            .build()
            .toString()
        // Two requests in the same millisecond share an id.
        val requestId: Long = System.currentTimeMillis()

        loggerManager.logCSLEventRuntimeWebRequest(
            url.host,
            loggedPath,
            request.method.uppercase(),
            requestBodyStr,
            requestId
        )

        val newRequest = request.newBuilder().tag(requestId).build()

        try {
            val response = chain.proceed(newRequest)
            val responseBody = getResponseBodyAsString(response)
            var errorBody = ""
            // The body goes into the error slot only for unsuccessful codes. It is logged as the
            // response body in every case.
            if (!response.isSuccessful) {
                errorBody = responseBody
            }

            loggerManager.logCSLEventRuntimeWebResponse(
                loggedPath,
                responseBody,
                errorBody,
                requestId
            )

            return response
        } catch (e: IOException) {
            throw TaggedIoException(e, requestId)
        }
    }

    private fun getRequestBodyAsString(requestBody: RequestBody?): String {
        if (requestBody == null) { return "" }
        // A body with no charset parameter, even application/json, is logged as a placeholder
        // rather than read.
        if (requestBody.contentType()?.charset() == null) {
            return REQUEST_BODY_BINARY_DATA
        } else {
            val buffer = Buffer()
            // If writing fails, whatever reached the buffer is still logged.
            try { requestBody.writeTo(buffer) } catch (ex: IOException) { ASLog.e("Unable to write request body to OKIO buffer.") }
            return buffer.readUtf8()
        }
    }

    private fun getResponseBodyAsString(response: Response): String {
        val responseBody: ResponseBody? = response.body
        if (responseBody == null) {
            return ""
        }
        val contentType = responseBody.contentType()
        // Only "application/…json" and any "text/…" type are read. Anything else, including a
        // missing content type, becomes a placeholder.
        val isJson = contentType?.type == MEDIA_TYPE_JSON &&
            contentType?.subtype?.endsWith("json") == true
        if (!isJson && contentType?.type != MEDIA_TYPE_TEXT) {
            return RESPONSE_BODY_BINARY_DATA
        } else {
            val source = responseBody.source()
            // The full body is buffered and a clone is read, so the caller still receives an
            // unread body.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            var responseBodyString = source.buffer.clone().readUtf8()
            if (responseBodyString.contains(AUT_TOKEN)) {
                responseBodyString = removeAuthTokenFromBody(responseBodyString)
            }
            return responseBodyString
        }
    }

    private fun removeAuthTokenFromBody(bodyString: String): String {
        val regex = Regex(REMOVE_TOKEN_PATTERN)
        return bodyString.replace(regex, "")
    }

    companion object {
        const val REQUEST_BODY_BINARY_DATA = "Request Body Binary Data"
        const val RESPONSE_BODY_BINARY_DATA = "Response Body Binary Data"

        const val MEDIA_TYPE_JSON = "application"
        const val MEDIA_TYPE_TEXT = "text"

        const val AUT_TOKEN = "auth_token"
        /**
         * Matches a member such as "auth_token":"abc" plus its trailing comma, so it is cut from
         * the logged text. A value without quotes is not matched.
         */
        const val REMOVE_TOKEN_PATTERN = "\"$AUT_TOKEN\":\"[^\"]+\",?"
    }
}
