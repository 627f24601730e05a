/*
 * Fetches, creates, uploads and deletes voicemail greeting media and links greetings to voicemail
 * boxes by forwarding each call to a Retrofit proxy of GreetingsApi. The proxy is built once per
 * instance from the base URL and interceptors of its own ApiServiceDI, and that same base URL also
 * feeds the hand-built raw media URL. Most methods return the API result as it is, while a few
 * reshape it into a stream, an id, a URL or a Boolean.
 */
package com.dortevik.android.asl.voicemail.greetings.data

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.voicemail.greetings.data.api.GreetingsApi
import com.dortevik.android.asl.voicemail.greetings.data.api.models.CurrentGreetingResponse
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingDescription
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingMediaData
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingMetadataRequest
import com.dortevik.android.asl.voicemail.greetings.data.api.models.GreetingsResponse
import com.dortevik.android.asl.voicemail.greetings.data.api.models.TtsRequest
import java.io.File
import java.io.InputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class GreetingsDataSource{
    /**
     * Kept as a field because getGreetingUrl reads webUrl from it after the proxy is built.
     */
    private val apiServiceProvider = ApiServiceDI()
    private val apiService = WebAPIHelper.getInstance()
        .getRetrofit(apiServiceProvider.webUrl, apiServiceProvider.interceptors.toTypedArray())
        .create(GreetingsApi::class.java)

    suspend fun getGreetings(accountId: String?,ownerId: String?,nextStartKey: String?): GreetingsResponse =
        apiService.getGreetings(accountId, ownerId, nextStartKey = nextStartKey)

    suspend fun getMediaFile(accountId: String?, id: String?): InputStream =
        apiService.getMediaFile(accountId,id).byteStream()

    suspend fun createMetadata(accountId: String?, metadata: GreetingMetadataRequest?): String =
        apiService.createMetadata(accountId, metadata).greetingData.id

    suspend fun uploadMedia(accountId: String?, mediaId: String?, audioFile: File?): GreetingDescription {
        // A null file throws NullPointerException here, before any request is sent.
        val body: RequestBody = audioFile!!.asRequestBody(audioFile.extension.toMediaTypeOrNull())
        // The Content-Type header is "audio/" plus the file extension, so "greeting.wav" is sent
        // as "audio/wav".
        return apiService.uploadMediaFile(accountId,mediaId,"audio/${audioFile.extension}",body)
    }

    suspend fun createTts(accountId: String?,tts: TtsRequest?): GreetingDescription =
        apiService.createTts(accountId,tts)

    fun getGreetingUrl(accountId : String, id: String): String =
        apiServiceProvider.webUrl +"accounts/" +accountId + "/media/" + id + "/raw?auth_token=" + ApiTokenStore.getAccessToken()


    suspend fun updateTts(accountId: String?,greetingId: String?,tts: TtsRequest?): GreetingDescription =
        apiService.updateTts(accountId,greetingId,tts)

    suspend fun assignGreeting(accountId: String?,vmBoxId: String?,greeting: GreetingMediaData?): Boolean {
        apiService.assignGreeting(accountId, vmBoxId, greeting).also {
            ASLog.d("assignGreeting $it")
        }
        // The response is only logged, so true comes back whenever the call returns, and any
        // failure surfaces as an exception instead.
        return true
    }

    suspend fun removeGreeting(accountId: String?,greetingId: String?): Boolean =
        apiService.deleteGreeting(accountId,greetingId).use { it.contentLength() > 0 }

    suspend fun getCurrentGreeting(accountId: String?,vmBoxId: String?): CurrentGreetingResponse =
        apiService.getGreeting(accountId,vmBoxId)

    suspend fun getMediaMetadata(accountId: String?,mediaId: String?): GreetingDescription =
        apiService.getMediaMetadata(accountId, mediaId)
}
