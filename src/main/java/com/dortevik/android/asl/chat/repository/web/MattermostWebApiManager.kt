/*
 * Talks to a Mattermost chat server in two ways: REST calls through Retrofit services built on one
 * shared OkHttp client, and a websocket whose events are parsed and handed to an EventListener.
 * Most REST methods run synchronously on the caller's thread and turn an IOException into a logged
 * empty list, null, false, sentinel or Result.Failure. connectToWebSocket and disconnectWebSocket
 * start and stop the socket. When the socket opens, and whenever the wrapper asks for a ping, a
 * status request is sent and its sequence id is stored, so onMessage can tell the reply apart from
 * ordinary events. The same OkHttp client carries Retrofit calls, the websocket and raw media
 * downloads.
 */
package com.dortevik.android.asl.chat.repository.web

import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.chat.data.MattermostChannelCreationRepositoryImpl
import com.dortevik.android.asl.chat.data.models.NewChatChannelDomainModel
import com.dortevik.android.asl.chat.models.web.MattermostCurrentUserCredentials
import com.dortevik.android.asl.chat.models.web.MattermostMediaFileApiModel
import com.dortevik.android.asl.chat.models.web.MattermostMediaInfoApiModel
import com.dortevik.android.asl.chat.models.web.MattermostWebSocketEventApiModel
import com.dortevik.android.asl.chat.repository.MattermostChannelCreationRepository
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.network.models.ConnectionQuality
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.CollectionUtils
import com.dortevik.android.asl.v2.framework.WebSocketWrapper
import com.dortevik.asl.main.mattermost.apis.ChannelsApi
import com.dortevik.asl.main.mattermost.apis.FilesApi
import com.dortevik.asl.main.mattermost.apis.PostsApi
import com.dortevik.asl.main.mattermost.apis.TeamsApi
import com.dortevik.asl.main.mattermost.apis.UsersApi
import com.dortevik.asl.main.mattermost.infrastructure.ApiClient
import com.dortevik.asl.main.mattermost.models.MMChannel
import com.dortevik.asl.main.mattermost.models.MMChannelMember
import com.dortevik.asl.main.mattermost.models.MMChannelWithTeamData
import com.dortevik.asl.main.mattermost.models.MMInlineObject15
import com.dortevik.asl.main.mattermost.models.MMInlineObject56
import com.dortevik.asl.main.mattermost.models.MMInlineObject58
import com.dortevik.asl.main.mattermost.models.MMInlineResponse201
import com.dortevik.asl.main.mattermost.models.MMPost
import com.dortevik.asl.main.mattermost.models.MMPostList
import com.dortevik.asl.main.mattermost.models.MMTeam
import com.dortevik.asl.main.mattermost.models.MMUser
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.URLConnection
import kotlinx.coroutines.flow.Flow
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSink

/**
 * Log prefix used by the upload, download, file info and logout methods.
 */
private const val TAG = "MattermostWebApiManager"

/**
 * The interceptors go into the shared OkHttp client. connectivityFlow and pingTimeoutIntervalMs
 * are passed to WebSocketWrapper. eventListener receives every routed websocket event.
 */
class MattermostWebApiManager(interceptors: Array<Interceptor>, connectivityFlow: Flow<ConnectionQuality>,
                              eventListener: EventListener, pingTimeoutIntervalMs: Long) {
    companion object {
        /**
         * Returned by getChannelUnreadCount when the body is missing, msgCount is null or an
         * IOException occurs, so it differs from any real count of zero or more.
         */
        const val UNREAD_COUNT_INVALID = -1L
        /**
         * The action name sent in every status request, both on ping and when requestUserStatus is
         * called directly.
         */
        const val WEBSOCKET_PING_ACTION = "get_statuses"


        /**
         * Wraps raw bytes in a RequestBody with no content type, so the channel_id multipart part
         * is sent without a Content-Type header.
         */
        @JvmStatic
        fun create(bytes: ByteArray): RequestBody {
            return object : RequestBody() {
                override fun contentType(): MediaType? {
                    return null
                }

                override fun writeTo(sink: BufferedSink) {
                    sink.write(bytes, 0, bytes.size)
                }
            }
        }



        // request data, helper data class for websockets
        private data class WebSocketRequest(
                @SerializedName("action") val action: String,
                @SerializedName("seq") val requestId: Long)

    }

    /**
     * Sequence counter for outgoing status requests, raised by one on each requestUserStatus call.
     */
    private var webSocketRequestId = 0L

    /**
     * Called from the websocket message handler, with the channel id or user id taken from each
     * event.
     */
    interface EventListener {
        fun onChannelViewed(channelId: String)
        fun onChannelUpdated(channelId: String)
        fun onPostsUpdated(channelId: String)
        fun onChannelDeleted(channelId: String)
        fun onUserStatus(userStatus: Map<String, String>)
        fun onUserStatusChange(userId: String, status: String)
    }

    /**
     * Supplies the REST base URL (chatUrl) and the websocket URL (chatWebsocketUrl).
     */
    private val serviceDi = ApiServiceDI()
    private val gson = Gson()

    /**
     * Built once from the interceptors and shared by ApiClient, WebSocketWrapper and
     * performMediaRequest.
     */
    private val okHttpClient = WebAPIHelper.getInstance().getOkHttpClient(interceptors)
    private val apiClient: ApiClient = ApiClient(serviceDi.chatUrl, okHttpClient = okHttpClient)

    /**
     * Each service is created by apiClient on first use and then reused.
     */
    private val usersApi by lazy { apiClient.createService(UsersApi::class.java) }


    private val teamsApi by lazy { apiClient.createService(TeamsApi::class.java) }

    private val channelApi by lazy { apiClient.createService(ChannelsApi::class.java) }

    private val postsApi by lazy { apiClient.createService(PostsApi::class.java) }

    private val filesApi by lazy { apiClient.createService(FilesApi::class.java) }

    /**
     * Channel creation is delegated to a separate repository that shares this apiClient.
     */
    private val createChannelRepo: MattermostChannelCreationRepository =
            MattermostChannelCreationRepositoryImpl(apiClient)

    // websocket
    private var webSocketUserStatusRequestId = -1L


    /**
     * The bridge object below is where the wrapper reports socket open, incoming text messages and
     * ping requests.
     */
    private val webSocket: WebSocketWrapper =
        WebSocketWrapper(okHttpClient, serviceDi.chatWebsocketUrl, pingTimeoutIntervalMs, connectivityFlow,
            object : WebSocketWrapper.ClientBridge {
                override fun onOpen(response: Response) {
                    // Only a 101 Switching Protocols response means the upgrade worked; a status
                    // request goes out right away, so the listener gets statuses as soon as the
                    // socket connects.
                    if (response.code == 101) {
                        pingWebSocket()
                    }
                }

                override fun onMessage(webSocket: WebSocketWrapper, message: String) {
                    // Malformed JSON gives null and the message is dropped below; only
                    // JsonSyntaxException is caught here.
                    val event =
                            try {
                                gson.fromJson(message, MattermostWebSocketEventApiModel::class.java)
                            } catch (e: JsonSyntaxException) {
                                ASLog.e("Mattermost, webSocket onMessage parsing exception: ${e.message}")
                                null
                            }
                    ASLog.d("Mattermost, webSocket onMessage: ${message}")
                    if (null == event) {
                        ASLog.w("Mattermost, webSocket onMessage Could not parse event")
                        return
                    }
                    val isUserStatus: Boolean
                    // Read under the manager's lock because requestUserStatus writes the id under
                    // the same lock; isReply is checked against the id of the most recent status
                    // request only.
                    synchronized(this@MattermostWebApiManager) {
                        isUserStatus = event.isReply(webSocketUserStatusRequestId)
                    }
                    if (isUserStatus) {
                        if (event.data == null) {
                            ASLog.w("Mattermost, webSocket onMessage, user status event with null data, ignoring")
                        } else {
                            // status values are passed to the listener as strings
                            ASLog.d("Mattermost, webSocket unUserStatus")
                            val data = mutableMapOf<String, String>()
                            // The null case was handled just above; orEmpty only satisfies the
                            // nullable type.
                            for ((key, value) in event.data.orEmpty()) {
                                data[key] = value.toString()
                            }
                            eventListener.onUserStatus(data)
                        }
                    } else {
                        ASLog.d("Mattermost, webSocket onMessage type ${event.type}")
                        // Each event type is routed by its channel id, a status change by its user
                        // id. Types not listed here are logged and dropped.
                        when (event.type) {
                            "posted", "post_deleted", "post_edited" -> {
                                eventListener.onPostsUpdated(event.getChannelId())
                            }
                            "channel_updated", "channel_created", "group_added" -> {
                                eventListener.onChannelUpdated(event.getChannelId())
                            }
                            "channel_viewed" -> {
                                eventListener.onChannelViewed(event.getChannelId())
                            }
                            "channel_deleted" -> {
                                eventListener.onChannelDeleted(event.getChannelId())
                            }
                            // Both user_id and status must be strings in data; if either is
                            // missing or not a string, the event is dropped with no log.
                            MattermostWebSocketEventApiModel.Type.USER_STATUS_CHANGE -> {
                                val userId = event.data?.get("user_id") as? String
                                val status = event.data?.get("status") as? String
                                if (userId != null && status != null) eventListener.onUserStatusChange(userId, status)
                            }
                            else -> {
                                ASLog.w("Mattermost, webSocket onMessage Unrecognized type, ignoring")
                            }
                        }

                    }

                }

                // The wrapper calls this when it wants a ping; the status request is the ping.
                override fun performPingAction() {
                    pingWebSocket()
                }
            })

    fun connectToWebSocket() {
        webSocket.start()


    }


    fun disconnectWebSocket() {

        webSocket.stop()
    }


    /**
     * Attaches the device id to the user. Any Throwable is logged and swallowed, so the caller
     * cannot tell success from failure.
     */
    fun registerDevice(devId: String) {
        try {
            usersApi.attachDeviceId(MMInlineObject15(devId)).execute()
        } catch (error: Throwable) {
            ASLog.e("Mattermost Error $error", error)
        }
    }

    /**
     * The ping is a status request, so every ping also refreshes user statuses.
     */
    private fun pingWebSocket() {
        ASLog.d("Mattermost, ping web socket")
        requestUserStatus()
    }


    /**
     * For example, three calls send ids 1, 2 and 3. When the increment reaches Long.MAX_VALUE the
     * counter is reset to 0, so Long.MAX_VALUE is never used as an id.
     */
    fun requestUserStatus() {
        webSocketRequestId++
        if (Long.MAX_VALUE == webSocketRequestId) {
            webSocketRequestId = 0L
        }
        requestUserStatus(webSocketRequestId)
    }

    private fun requestUserStatus(requestId: Long) {
        // The id is stored before sending, so a fast reply already matches in onMessage.
        synchronized(this) {
            webSocketUserStatusRequestId = requestId
        }
        val request = WebSocketRequest(WEBSOCKET_PING_ACTION, webSocketRequestId)
        webSocket.sendData(gson.toJson(request))
    }

    /**
     * Returns null on an HTTP error status (no body) and on any Throwable, which is logged.
     */
    fun getUserData(userId: String): MMUser? {
        val call = usersApi.getUser(userId)
        return try {
            val response = call.execute()
            ASLog.d("Mattermost Obtained user $response body ${response.body()}")
            response.body()
        } catch (error: Throwable) {
            ASLog.e("Mattermost Error $error", error)
            null
        }
    }



    /**
     * Makes a single fixed page request. A missing body or an IOException gives an empty list;
     * other exceptions reach the caller.
     */
    fun getAllTeams(): List<MMTeam> {
        return try {
            teamsApi.getAllTeams(0, 10, true, false).execute().body()
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
            null
        } ?: ArrayList()
    }

    /**
     * A missing body or an IOException gives an empty list instead of null.
     */
    fun getTeamsForUser(userId: String): List<MMTeam> {
      return try {
          teamsApi.getTeamsForUser(userId = userId).execute().body()
      } catch (e: IOException) {
          ASLog.e("Mattermost Error $e", e)
          null
      } ?: ArrayList()
    }


    /**
     * Fetches only page 0 with 10 channels per page; later pages are never requested.
     */
    fun getAllChannels(): List<MMChannelWithTeamData> {
        return try {
            channelApi.getAllChannels(page = 0,
                    perPage = 10, excludePolicyConstrained = false).execute().body()
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
            null
        } ?: ArrayList()
    }

    /**
     * A missing body or an IOException gives an empty list.
     */
    fun getChannelsForTeamForUser(userId: String, teamId: String): List<MMChannel> {
        return try {
            channelApi.getChannelsForTeamForUser(userId, teamId, false)
                    .execute().body()
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
            null
        } ?: ArrayList()
    }

    /**
     * Both an IOException and a missing body give an empty list, so an empty result does not show
     * whether the call failed.
     */
    fun getChannelMembers(channelId: String): List<MMChannelMember> {
        return try {
            channelApi.getChannelMembers(channelId)
                .execute().body()
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
            ArrayList()
        } ?: ArrayList()
    }


    /**
     * null covers both an HTTP error status (no body) and an IOException.
     */
    fun getChannel(channelId: String) : MMChannel? {
        return try {
            val response = channelApi.getChannel(channelId).execute()
            response.body()
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
            null
        }
    }

    /**
     * The channel is looked up by name within the given team; null on an error status or an
     * IOException.
     */
    fun getChannelByName(teamId: String, channelName: String) : MMChannel? {
        return try {
            val response = channelApi.getChannelByName(teamId, channelName).execute()
            response.body()
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
            null
        }
    }


    /**
     * For example, a body with msgCount 5 gives 5; a missing body or a null msgCount gives -1.
     */
    fun getChannelUnreadCount(channelId: String, userId: String): Long {
        return try {
                channelApi.getChannelUnread(
                    channelId = channelId,
                        userId = userId).execute().body()?.msgCount ?: UNREAD_COUNT_INVALID
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
            UNREAD_COUNT_INVALID
        }
    }

    /**
     * The response status is ignored; only an IOException is logged.
     */
    fun viewChannel(channelId: String, userId: String) {
        try {
            channelApi.viewChannel(userId, MMInlineObject56(channelId)).execute()
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
        }
    }

    /**
     * Returns Success whenever the call completes, whatever the HTTP status; only an IOException
     * gives Failure(IOError).
     */
    fun markChannelAsUnread(userId: String, postId: String): Result<Unit> {
        return try {
            postsApi.setPostUnread(userId, postId).execute()
            Result.Success()
        } catch (e: IOException) {
            Result.Failure(Error.IOError)
        }
    }


    /**
     * Suspends while the repository creates the channel; no exception handling here, so its errors
     * reach the caller.
     */
    suspend fun createNewChannel(currentUser: MattermostCurrentUserCredentials, newChatChannel: NewChatChannelDomainModel) : MMChannel? {
        return createChannelRepo.createChatChannel(currentUser, newChatChannel)
    }


    /**
     * true means the request completed, whatever the HTTP status; false only on an IOException.
     */
    fun deleteChannel(channelId: String): Boolean {
        return try {
            channelApi.deleteChannel(channelId).execute()
            true
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
            false
        }
    }

    /**
     * An empty or null beforeId leaves out the before parameter. A missing body and a
     * JsonParseException both map to IncorrectDataError; an IOException maps to IOError.
     */
    fun getPostsForChannel(channelId: String, beforeId: String?, itemsPerPage: Int): Result<MMPostList> {
        try {
            val postsResponse =
                    postsApi.getPostsForChannel(channelId, perPage = itemsPerPage.toLong(),
                        before = if (TextUtils.isEmpty(beforeId)) null else beforeId).execute().body()
            return if (null != postsResponse) {
                Result.Success(postsResponse)
            } else {
                Result.Failure(Error.IncorrectDataError)
            }
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
            return Result.Failure(Error.IOError)
        } catch (e: JsonParseException) {
            ASLog.e("Mattermost Json Parse Error $e", e)
            return Result.Failure(Error.IncorrectDataError)
        }
    }

    fun postMessageToChannel(channelId: String, text: String, mediaIds: List<String>): MMPost {
        val post = try {
            val request = MMInlineObject58(channelId,
                    text, fileIds = if (mediaIds.isEmpty()) null else mediaIds)
            postsApi.createPost(request, true)
                    .execute().body()
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
            null
        }
        // On failure an empty MMPost is returned instead of null, so callers must check its fields
        // to detect an error.
        return post ?: MMPost()
    }

    fun deletePost(postId: String): Boolean {
        return try {
            postsApi.deletePost(postId).execute()
            true
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
            false
        }
    }

    /**
     * Sends a multipart upload with a "files" part, named by getFileName, and a "channel_id" part.
     * Returns the id of the first entry in fileInfos, or "" when the body, the list or the id is
     * missing, or on an IOException.
     */
    fun uploadMediaFile(channelId: String, localMediaId: String, mimetype: String?, fileData: ByteArray): String {
        var uploadedFileId = ""
        try {
            ASLog.d("${TAG}: Uploading file ${localMediaId} to ${channelId}")
            val fileBody = fileData.toRequestBody(mimetype?.toMediaTypeOrNull())
            val fileNamePart = MultipartBody.Part.createFormData("files",
                    getFileName(localMediaId, mimetype),
                    fileBody)
            val channelIdBody = create(channelId.toByteArray())
            val channelIdPart  = MultipartBody.Part.createFormData("channel_id", null, channelIdBody)
            val response: MMInlineResponse201? = filesApi.uploadFile(
                    channelId2 = channelIdPart, files = fileNamePart).execute().body()
            ASLog.d("${TAG}: Response is ${response}")
            uploadedFileId = if (null != response && !CollectionUtils.isNullOrEmpty(response.fileInfos)) {
               response.fileInfos!!.first().id ?: ""
            } else {
                ""
            }
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
        }
        ASLog.d("${TAG}: File id is ${uploadedFileId}")
        return uploadedFileId
    }

    /**
     * Adds the extension Android maps to the MIME type. For example, "abc" with "image/jpeg"
     * becomes "abc.jpg". The name stays unchanged when the type is null or empty, or has no known
     * extension.
     */
    private fun getFileName(rawName: String, mimeType: String?): String {
        return if (mimeType.isNullOrEmpty()) {
            rawName
        } else {
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            if (extension.isNullOrEmpty()) {
                rawName
            } else {
                rawName + "." + extension
            }
        }
    }

    // Runs the Retrofit request directly on the OkHttp client to read the raw file bytes
    private fun performMediaRequest(call: retrofit2.Call<Unit>): MattermostMediaFileApiModel {
        // Returned unchanged on a missing body, an error status or an IOException: empty mime and
        // zero bytes.
        var result = MattermostMediaFileApiModel("", ByteArray(0))
        // Declared outside the try so the finally block can close it on every path, including the
        // early return.
        var responseBody: ResponseBody? = null
        try {
            // Only the call's request is used; the Retrofit call is never executed, so the body is
            // read as raw bytes rather than converted.
            val request = call.request()
            val response = okHttpClient.newCall(request).execute()
            responseBody = response.body
            if (null == responseBody || !response.isSuccessful) {
                return result
            }
            val data = responseBody.bytes()
            // Guesses the type from the first bytes of the data. If that gives nothing, the header
            // content type is used; if the header has none, toString() on null gives the text
            // "null".
            var  mime: String? = URLConnection.guessContentTypeFromStream(ByteArrayInputStream(data))
            if (null == mime || mime.isEmpty()) {
                mime = responseBody.contentType().toString()
            }
            result = MattermostMediaFileApiModel(mime, data)
        } catch (e: IOException) {
            ASLog.e("Mattermost Error $e", e)
        } finally {
            responseBody?.close()
        }
        return result
    }


  /**
   * A failure gives an empty model (empty mime, zero bytes) rather than null.
   */
  fun downloadThumbnail(mediaId: String): MattermostMediaFileApiModel {
      ASLog.d("${TAG}: Downloading thumbnail file ${mediaId}")

      return performMediaRequest(filesApi.getFileThumbnail(mediaId))
    }


    /**
     * Same path as downloadThumbnail but for the full file, so a failure also gives an empty
     * model.
     */
    fun downloadFullMedia(mediaId: String): MattermostMediaFileApiModel {
        ASLog.d("${TAG}: Downloading media file ${mediaId}")

        return performMediaRequest(filesApi.getFile(mediaId))

    }


    /**
     * Copies only name, extension and mime type from the server's file info; null on a missing
     * body or an IOException.
     */
    fun getFileInfo(mediaId: String): MattermostMediaInfoApiModel? {
        try {
            val response = filesApi.getFileInfo(mediaId).execute()
            val info = response.body()
            return if (null == info) {
                null
            } else {
                MattermostMediaInfoApiModel(info.name, info.extension, info.mimeType)
            }
        } catch (e: IOException) {
            ASLog.e("${TAG}: could not get mediaInfo $e", e)
            return null
        }
    }

    /**
     * true only for a 2xx response; any Exception gives false without logging.
     */
    fun logout(): Boolean {
        try {
            val result = usersApi.logout().execute()
            ASLog.d("${TAG}: logout result: $result")
            return result.isSuccessful
        }
        catch (e: Exception) {
            return false
        }
    }
}
