/*
 * Builds OkHttp clients and Retrofit instances for web API calls, and computes MD5 hex digests.
 * getRetrofit gets its client from getOkHttpClient, which sets 60-second timeouts and adds
 * interceptors in a fixed order: the connectivity check, then the caller's interceptors, then
 * logging on debug or alpha builds. The converter is either a plain UTF-8 string converter or a
 * Gson converter with custom adapters for several API models. getInstance hands out one shared
 * instance, and that instance's logging interceptor is reused by every client it builds.
 */
package com.dortevik.android.asl.managers.web

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse
import com.dortevik.android.asl.callpark.data.api.model.CallParkResponse
import com.dortevik.android.asl.callqueue.domain.models.CallQueueRecipientDomainStatus
import com.dortevik.android.asl.devices.webapi.DevicesWebModel
import com.dortevik.android.asl.managers.web.adapters.BooleanIntTypeAdapter
import com.dortevik.android.asl.managers.web.adapters.CallFlowDeserializer
import com.dortevik.android.asl.managers.web.adapters.CallFlowSerializer
import com.dortevik.android.asl.managers.web.adapters.CallParkDeserializer
import com.dortevik.android.asl.managers.web.adapters.CallQueueRecipientStatusDeserializer
import com.dortevik.android.asl.managers.web.adapters.DevicesDeserializer
import com.dortevik.android.asl.managers.web.adapters.ParkedCallsDeserializer
import com.dortevik.android.asl.managers.web.adapters.TranscriptionSegmentDeserializer
import com.dortevik.android.asl.managers.web.adapters.UsersDeserializer
import com.dortevik.android.asl.managers.web.interceptors.ConnectivityInterceptor
import com.dortevik.android.asl.managers.web.interceptors.HttpLoggerInterceptor
import com.dortevik.android.asl.models.BooleanInt
import com.dortevik.android.asl.models.webapi.KazooUserWebModel
import com.dortevik.android.asl.models.webapi.ParkedSlot
import com.dortevik.android.asl.recordings.data.MediaInfoResponse
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.SystemUtils

import java.lang.reflect.Type
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WebAPIHelper {
    /**
     * Created on first access and then shared by all clients this instance builds; it is only
     * accessed on debug or alpha builds.
     */
    private val loggingInterceptor : Interceptor by lazy {  HttpLoggerInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)  }

    companion object {
        private var mInstance: WebAPIHelper? = null

        @JvmStatic
        fun getInstance(): WebAPIHelper {
            if (mInstance == null) {
                mInstance = WebAPIHelper()
            }
            return mInstance!!
        }

        /**
         * Used for the connect, write and read timeouts alike, so each of those phases can wait up
         * to 60 seconds.
         */
        private const val WEB_TIMEOUT_SEC = 60L
    }

    fun getOkHttpClient(interceptors: Array<Interceptor> = emptyArray(), unsafeConnection: Boolean = false): OkHttpClient {
        // The unsafe builder is chosen only when the caller asks for it and the build is debug or
        // alpha. In any other case the flag is ignored and the regular builder is used.
        val okHttpClientBuilder = if ( unsafeConnection && SystemUtils.isDebugOrAlpha() ) SystemUtils.getUnsafeOkHttpClient() else SystemUtils.createOkHttpBuilder()

        with(okHttpClientBuilder) {
            connectTimeout(WEB_TIMEOUT_SEC, TimeUnit.SECONDS)
            writeTimeout(WEB_TIMEOUT_SEC, TimeUnit.SECONDS)
            readTimeout(WEB_TIMEOUT_SEC, TimeUnit.SECONDS)
            addInterceptor(ConnectivityInterceptor()) // check for network connection first

            // OkHttp runs application interceptors in the order they were added. Caller
            // interceptors therefore see a request after the connectivity check, and logging,
            // added last, records the request as they left it.
            for (interceptor in interceptors) {
                addInterceptor(interceptor)
            }
            // Add logging interceptor for debug and alpha builds
            if (SystemUtils.isDebugOrAlpha()) {
                addInterceptor(loggingInterceptor)
            }
        }
        return okHttpClientBuilder.build()
    }

    /**
     * Same as the array form, for callers that pass the interceptors one by one or spread.
     */
    fun getRetrofit(url: String, vararg interceptors: Interceptor): Retrofit =
        getRetrofit(url, arrayOf(*interceptors))

    /**
     * Only one converter factory is added, so serializeNulls has no effect when useStringConverter
     * is true. Retrofit's baseUrl throws IllegalArgumentException if url is not a valid HTTP URL
     * or if its path does not end in '/'.
     */
    fun getRetrofit(url: String, interceptors: Array<Interceptor>, unsafeConnection: Boolean = false, serializeNulls: Boolean = false, useStringConverter: Boolean = false ): Retrofit {

        val client = getOkHttpClient(interceptors, unsafeConnection)

        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(if (useStringConverter) createStringConverter() else createGsonConverterFactory(serializeNulls)) // convert to String or GSON depending on useStringConverter flag
            .client(client)
            .build()

        return retrofit
    }

    /**
     * Gson matches registerTypeAdapter by the exact Type given. An adapter applies only where the
     * declared type equals one of these tokens. For example, a Retrofit method returning
     * Map<String, KazooUserWebModel.Data> is parsed by UsersDeserializer.
     */
    private fun createGsonConverterFactory(serializeNulls: Boolean) : Converter.Factory {
        val usersType = object : TypeToken<Map<String, KazooUserWebModel.Data>>() {}.type
        // MutableList gives java.util.List<ParkedSlot>, the type the Java API interface declares
        // (List would give List<? extends ParkedSlot>, which never matches it).
        val parkType = object : TypeToken<MutableList<ParkedSlot>>() {}.type
        val devicesWebModelType = object : TypeToken<DevicesWebModel>() {}.type
        val callFlowsType = object : TypeToken<CallFlowDetailsResponse>() {}.type
        val transcriptionSegmentType = object : TypeToken<MediaInfoResponse.Segment>() {}.type
        val callParkType = object : TypeToken<CallParkResponse>() {}.type
        val callQueueType = object : TypeToken<CallQueueRecipientDomainStatus>() {}.type

        val gsonBuilder = GsonBuilder()

        // Gson leaves out null fields by default; with this flag set, they are written as JSON
        // null.
        if ( serializeNulls ) {
            gsonBuilder.serializeNulls()
        }

        gsonBuilder.run {
            // Registered by raw class, so it handles every BooleanInt field in any model this Gson
            // reads or writes.
            registerTypeAdapter(BooleanInt::class.java, BooleanIntTypeAdapter())
            registerTypeAdapter(parkType, ParkedCallsDeserializer())
            registerTypeAdapter(usersType, UsersDeserializer())
            registerTypeAdapter(devicesWebModelType, DevicesDeserializer())
            registerTypeAdapter(callFlowsType, CallFlowDeserializer())
            // Gson keeps both registrations, so CallFlowDetailsResponse is read by
            // CallFlowDeserializer and written by CallFlowSerializer.
            registerTypeAdapter(callFlowsType, CallFlowSerializer())
            registerTypeAdapter(transcriptionSegmentType, TranscriptionSegmentDeserializer())
            registerTypeAdapter(callParkType, CallParkDeserializer())
            registerTypeAdapter(callQueueType, CallQueueRecipientStatusDeserializer())
        }

        val factory = GsonConverterFactory.create( gsonBuilder.create() )

        return factory
    }

    private fun createStringConverter(): Converter.Factory {
        return StringConverterFactory()
    }

    class StringConverterFactory : Converter.Factory() {
        /**
         * Hands back the same converter whatever type the API method declares, so the result is
         * always a String. The body bytes are decoded as UTF-8 regardless of the response's
         * charset. No request body converter is given here.
         */
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
            return Converter<ResponseBody, String> { body -> String(body.bytes(), Charsets.UTF_8) }
        }
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes of the input, or an empty
     * string if no MD5 provider is available.
     */
    public fun getMD5Hash(stringToEncode: String): String {
        val messageDigest: MessageDigest

        try {
            messageDigest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            ASLog.e("Can't get message", e)
            return ""
        }

        messageDigest.update(stringToEncode.toByteArray(Charsets.UTF_8))
        // Signum 1 makes BigInteger read the 16 digest bytes as a positive number, so no minus
        // sign appears. toString(16) drops leading zero digits, and lowercase hex is what it
        // produces.
        var hashToReturn = BigInteger(1, messageDigest.digest()).toString(16)

        // For example, a digest whose first byte is 0x0a converts to 31 characters because the
        // leading '0' is lost. This loop adds zeros back until the length is 32.
        while (hashToReturn.length < 32) {
            hashToReturn = "0$hashToReturn"
        }

        return hashToReturn
    }
}
