// Stands in for the chat server and the token proxy in front of it (server.chats.mattermostServerUrl:
// REST API v4 under /chat/api/v4/ or /chat/, and the proxy's own paths): the signed-in user and
// the account's other users, one team, channels (open, private, direct, group) with their members,
// posts, files, unread counts, drafts, each user's status (online at first) and the
// telephony-user to chat-user map. Requests need a token this server issued. Its events reach the
// app on ChatWebSocket.
package com.dortevik.stubs.server

import com.google.gson.JsonObject

/**
 * Keeps its data in the shared server store under chat/ collections. It makes each telephony
 * user's chat user, that user's status and the team lazily on first use. Every route answers both
 * with and without the api/v4/ prefix. Unlike Mattermost, a route checks only that its token was
 * issued here, not that the holder may act for the user or channel named in the path.
 */
class ChatService(private val server: StubServer) {
    val router = Router()
    private val store get() = server.store
    private val account get() = server.account
    private val users = "chat/users"
    private val teams = "chat/teams"
    private val channels = "chat/channels"
    private val members = "chat/members"
    private val posts = "chat/posts"
    private val files = "chat/files"
    private val drafts = "chat/drafts"
    private val statuses = "chat/statuses"

    private fun now() = System.currentTimeMillis()

    private var socket: ChatWebSocket? = null

    /** The server's websocket (server.chats.mattermostWebsocketUrl), started on first use. */
    val websocket: ChatWebSocket
        @Synchronized get() = socket ?: ChatWebSocket(server) {
            jsonObj(*store.list(statuses).map { it.str("user_id")!! to it.str("status") }.toTypedArray())
        }.also { socket = it }

    /** Closes the websocket, if it was started. */
    @Synchronized
    fun stop() {
        socket?.stop()
        socket = null
    }

    /** A direct channel that [kazooUserId] (another user of the account) opens with the signed-in user. */
    fun addDirectChannel(kazooUserId: String): JsonObject {
        val ids = listOf(chatUser(kazooUserId).str("id")!!, chatUser(account.userId).str("id")!!).sorted()
        val ch = newChannel("D", ids.joinToString("__"), "", "", chatUser(kazooUserId).str("id")!!, ids)
        websocket.broadcast("channel_created", ch.str("id"))
        return ch
    }

    /** A post that [kazooUserId] sends to [channelId] from the other side's app; pushed on the websocket. */
    fun addPost(kazooUserId: String, channelId: String, text: String): JsonObject =
        post(chatUser(kazooUserId).str("id")!!, jsonObj("channel_id" to channelId, "message" to text))

    private fun post(my: String, b: JsonObject): JsonObject {
        val c = b.str("channel_id") ?: badRequest("channel_id")
        val ch = store.get(channels, c) ?: notFound("channel")
        member(c, my) ?: throw HttpError(403, "not a channel member")
        val t = now()
        val post = store.put(posts, b.deepCopy().apply {
            addProperty("user_id", my); addProperty("create_at", t); addProperty("update_at", t); addProperty("delete_at", 0)
            if (!has("root_id")) addProperty("root_id", "")
            if (!has("type")) addProperty("type", "")
        })
        store.patch(channels, c, jsonObj("last_post_at" to t, "total_msg_count" to (ch.long("total_msg_count") ?: 0) + 1))
        store.patch(members, "$c:$my", jsonObj("last_viewed_at" to t))
        websocket.broadcast("posted", c, jsonObj("post" to gson.toJson(post)))
        return post
    }

    /**
     * Sets the status of [kazooUserId]'s chat user ("online", "away", "dnd" or "offline"), as the
     * server does when the user goes away or comes back; pushed on the websocket as "status_change".
     */
    fun setStatus(kazooUserId: String, status: String) {
        val id = chatUser(kazooUserId).str("id")!!
        store.put(statuses, jsonObj("user_id" to id, "status" to status), id)
        websocket.broadcast("status_change", null, jsonObj("user_id" to id, "status" to status))
    }

    /** The chat user of a telephony user, made on first use (the server's user sync), online. */
    private fun chatUser(kazooUserId: String): JsonObject {
        store.get(users, kazooUserId)?.let { return it }
        val u = store.get(server.kazoo.col("users"), kazooUserId) ?: notFound("user")
        store.put(statuses, jsonObj("user_id" to kazooUserId, "status" to "online"), kazooUserId)
        return store.put(users, jsonObj("username" to (u.str("username") ?: kazooUserId).lowercase(),
            "first_name" to u.str("first_name"), "last_name" to u.str("last_name"), "email" to u.str("email"),
            "create_at" to now(), "update_at" to now(), "delete_at" to 0, "roles" to "system_user"), kazooUserId)
    }

    private fun team(): JsonObject = store.list(teams).firstOrNull()
        ?: store.put(teams, jsonObj("display_name" to account.accountName, "name" to account.accountId,
            "type" to "I", "create_at" to now(), "update_at" to now(), "delete_at" to 0))

    /** Issues a chat session token for the signed-in user (what the token proxy hands out). */
    fun issueToken(): String = server.tokens.issue("chat", account.userId)

    private fun me(req: Req): String {
        // The app reaches the chat server through a token proxy with its telephony token
        // (X-Auth-Token); a chat session token (Bearer) works too.
        val token = req.header("X-Auth-Token") ?: req.header("Authorization")?.removePrefix("Bearer ")?.trim()
        val subject = server.tokens.subject(token) ?: unauthorized()
        return chatUser(subject).str("id")!!
    }

    private fun json(data: Any?, status: Int = 200) = Resp.json(status, toJson(data))
    private fun statusOk() = json(jsonObj("status" to "OK"))

    private fun member(channelId: String, userId: String) =
        store.get(members, "$channelId:$userId")

    private fun addMember(channelId: String, userId: String): JsonObject =
        member(channelId, userId) ?: store.put(members, jsonObj("channel_id" to channelId, "user_id" to userId,
            "roles" to "channel_user", "last_viewed_at" to 0, "msg_count" to 0, "mention_count" to 0,
            "last_update_at" to now()), "$channelId:$userId")

    private fun channelPosts(channelId: String) =
        store.list(posts).filter { it.str("channel_id") == channelId && it.long("delete_at") == 0L }
            .sortedByDescending { it.long("create_at") }

    private fun newChannel(type: String, name: String, display: String, teamId: String, creator: String, who: List<String>): JsonObject {
        store.list(channels).firstOrNull { it.str("name") == name && it.str("team_id") == teamId && it.long("delete_at") == 0L }
            ?.let { return it }
        val ch = store.put(channels, jsonObj("type" to type, "name" to name, "display_name" to display, "team_id" to teamId,
            "creator_id" to creator, "header" to "", "purpose" to "", "create_at" to now(), "update_at" to now(),
            "delete_at" to 0, "last_post_at" to 0, "total_msg_count" to 0))
        (who + creator).distinct().forEach { addMember(ch.str("id")!!, it) }
        return ch
    }

    private fun unread(channelId: String, userId: String): JsonObject {
        val m = member(channelId, userId) ?: notFound("channel member")
        val ch = store.get(channels, channelId) ?: notFound("channel")
        // Any post by someone else that contains an "@" counts as a mention here, whereas
        // Mattermost counts only mentions that reach this user, such as their username or
        // @channel.
        val unseen = channelPosts(channelId).filter { (it.long("create_at") ?: 0) > (m.long("last_viewed_at") ?: 0) && it.str("user_id") != userId }
        return jsonObj("team_id" to ch.str("team_id"), "channel_id" to channelId, "msg_count" to unseen.size,
            "mention_count" to unseen.count { it.str("message")?.contains("@") == true })
    }

    init {
        val r = router
        fun api(method: String, path: String, h: (Req) -> Resp) {
            r.on(method, "api/v4/$path", h)
            r.on(method, path, h)
        }

        api("GET", "users/me") { json(store.get(users, me(it))) }
        api("GET", "users/{u}") { req -> me(req); json(store.get(users, req["u"]) ?: notFound("user")) }
        api("POST", "users/logout") { req ->
            server.tokens.revoke(req.header("Authorization")?.removePrefix("Bearer ")?.trim())
            statusOk()
        }
        api("PUT", "users/sessions/device") { req ->
            val id = me(req)
            store.put("chat/sessions", jsonObj("user_id" to id, "device_id" to req.json.str("device_id")), id)
            statusOk()
        }
        api("GET", "teams") { me(it); json(listOf(team())) }
        api("GET", "users/me/teams") { me(it); json(listOf(team())) }
        api("GET", "users/{u}/teams") { me(it); json(listOf(team())) }
        api("GET", "accounts/{a}/mattermost/users_map") { req ->
            me(req)
            json(jsonObj("data" to store.list(server.kazoo.col("users", req["a"])).map {
                jsonObj("user_id" to it.str("id"), "mattermost_user_id" to chatUser(it.str("id")!!).str("id"))
            }))
        }

        // Channels.
        api("GET", "channels") { me(it); json(store.list(channels).filter { c -> c.long("delete_at") == 0L }) }
        api("POST", "channels") { req ->
            val my = me(req)
            val b = req.json
            json(newChannel(b.str("type") ?: "O", b.str("name") ?: badRequest("name"), b.str("display_name") ?: b.str("name")!!,
                b.str("team_id") ?: team().str("id")!!, my, emptyList()), 201)
        }
        api("POST", "channels/direct") { req ->
            val my = me(req)
            val ids = req.jsonArray().sorted()
            if (ids.size != 2) badRequest("two user ids")
            json(newChannel("D", ids.joinToString("__"), "", "", my, ids), 201)
        }
        api("POST", "channels/group") { req ->
            val my = me(req)
            val ids = (req.jsonArray() + my).distinct().sorted()
            // Only the lower bound is checked here, while Mattermost also refuses a group of more
            // than eight users.
            if (ids.size < 3) badRequest("at least three users")
            val names = ids.mapNotNull { store.get(users, it)?.str("username") }.joinToString(", ")
            json(newChannel("G", md5(ids.joinToString(",")), names, "", my, ids), 201)
        }
        api("GET", "channels/{c}") { req -> me(req); json(store.get(channels, req["c"])?.takeIf { it.long("delete_at") == 0L } ?: notFound("channel")) }
        api("DELETE", "channels/{c}") { req ->
            me(req)
            store.patch(channels, req["c"], jsonObj("delete_at" to now())) ?: notFound("channel")
            statusOk()
        }
        api("GET", "teams/{t}/channels/name/{n}") { req ->
            me(req)
            json(store.list(channels).firstOrNull { it.str("team_id") == req["t"] && it.str("name") == req["n"] &&
                (req.query["include_deleted"] == "true" || it.long("delete_at") == 0L) } ?: notFound("channel"))
        }
        api("GET", "channels/{c}/members") { req -> me(req); json(store.list(members).filter { it.str("channel_id") == req["c"] }) }
        api("POST", "channels/{c}/members") { req ->
            me(req)
            store.get(channels, req["c"]) ?: notFound("channel")
            json(addMember(req["c"], req.json.str("user_id") ?: badRequest("user_id")), 201)
        }
        api("GET", "users/{u}/teams/{t}/channels") { req ->
            me(req)
            val mine = store.list(members).filter { it.str("user_id") == req["u"] }.mapNotNull { it.str("channel_id") }.toSet()
            json(store.list(channels).filter { it.str("id") in mine && (it.str("team_id") == req["t"] || it.str("team_id") == "") &&
                (req.query["include_deleted"] == "true" || it.long("delete_at") == 0L) })
        }
        api("GET", "users/{u}/channels/{c}/unread") { req -> me(req); json(unread(req["c"], req["u"])) }
        api("POST", "channels/members/{u}/view") { req ->
            me(req)
            val c = req.json.str("channel_id") ?: badRequest("channel_id")
            member(c, req["u"]) ?: notFound("channel member")
            store.patch(members, "$c:${req["u"]}", jsonObj("last_viewed_at" to now(), "mention_count" to 0,
                "msg_count" to (store.get(channels, c)?.long("total_msg_count") ?: 0)))
            json(jsonObj("status" to "OK", "last_viewed_at_times" to jsonObj(c to now())))
        }

        // Posts.
        api("POST", "posts") { req ->
            json(post(me(req), req.json), 201)
        }
        api("DELETE", "posts/{p}") { req ->
            me(req)
            store.patch(posts, req["p"], jsonObj("delete_at" to now())) ?: notFound("post")
            statusOk()
        }
        api("GET", "channels/{c}/posts") { req ->
            me(req)
            var list = channelPosts(req["c"])
            req.query["since"]?.toLongOrNull()?.let { s -> list = list.filter { (it.long("update_at") ?: 0) >= s } }
            req.query["before"]?.takeIf { it.isNotEmpty() }?.let { b -> list = list.dropWhile { it.str("id") != b }.drop(1) }
            req.query["after"]?.takeIf { it.isNotEmpty() }?.let { a -> list = list.takeWhile { it.str("id") != a } }
            val page = req.query["page"]?.toIntOrNull() ?: 0
            val per = req.query["per_page"]?.toIntOrNull() ?: 60
            val items = list.drop(page * per).take(per)
            // next_post_id is always empty here, unlike Mattermost, which names the next newer
            // post when there is one.
            json(jsonObj("order" to items.map { it.str("id") }, "posts" to items.associateBy { it.str("id")!! },
                "next_post_id" to "", "prev_post_id" to (list.getOrNull((page + 1) * per)?.str("id") ?: "")))
        }
        api("POST", "users/{u}/posts/{p}/set_unread") { req ->
            me(req)
            val p = store.get(posts, req["p"]) ?: notFound("post")
            val c = p.str("channel_id")!!
            store.patch(members, "$c:${req["u"]}", jsonObj("last_viewed_at" to (p.long("create_at") ?: 1) - 1)) ?: notFound("channel member")
            json(unread(c, req["u"]).apply { addProperty("last_viewed_at", (p.long("create_at") ?: 1) - 1) })
        }

        // Files.
        api("POST", "files") { req ->
            val my = me(req)
            val parts = Multipart.parse(req)
            val channel = req.query["channel_id"] ?: parts.firstOrNull { it.name == "channel_id" }?.let { String(it.bytes) } ?: badRequest("channel_id")
            val infos = parts.filter { it.name == "files" }.map { part ->
                val name = part.fileName ?: req.query["filename"] ?: "file"
                val info = store.put(files, jsonObj("user_id" to my, "channel_id" to channel, "name" to name,
                    "mime_type" to part.contentType, "size" to part.bytes.size, "create_at" to now(), "extension" to name.substringAfterLast('.', "")))
                store.putBlob(files, info.str("id")!!, Blob(part.contentType, part.bytes))
                info
            }
            // client_ids is always empty here, even when the upload sent some, whereas Mattermost
            // echoes the client ids it was given.
            json(jsonObj("file_infos" to infos, "client_ids" to emptyList<String>()), 201)
        }
        api("GET", "files/{f}") { req ->
            me(req)
            val blob = store.blob(files, req["f"]) ?: notFound("file")
            Resp.bytes(blob.contentType, blob.bytes)
        }
        // The thumbnail is the stored file's own bytes here, while Mattermost serves a smaller
        // generated JPEG preview of an image.
        api("GET", "files/{f}/thumbnail") { req ->
            me(req)
            val blob = store.blob(files, req["f"]) ?: notFound("file")
            Resp.bytes(blob.contentType, blob.bytes)
        }
        api("GET", "files/{f}/info") { req -> me(req); json(store.get(files, req["f"]) ?: notFound("file")) }

        // Drafts.
        api("GET", "users/{u}/teams/{t}/drafts") { req -> me(req); json(store.list(drafts).filter { it.str("user_id") == req["u"] }) }
        api("POST", "drafts") { req ->
            val my = me(req)
            val c = req.json.str("channel_id") ?: badRequest("channel_id")
            json(store.put(drafts, req.json.deepCopy().apply { addProperty("user_id", my); addProperty("update_at", now()) }, "$my:$c"), 201)
        }
        api("DELETE", "users/{u}/channels/{c}/drafts") { req ->
            me(req)
            store.delete(drafts, "${req["u"]}:${req["c"]}") ?: notFound("draft")
            statusOk()
        }
    }
}

private fun Req.jsonArray(): List<String> =
    com.google.gson.JsonParser.parseString(text).takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: badRequest("a list of user ids")
