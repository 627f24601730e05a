// Stands in for the telephony API's SMS/MMS store (the "messaging" paths): the user's messaging
// numbers, the messages of each number grouped into threads (a thread = the local number and the
// set of remote numbers), sending, read/delivered/unread marks, deletion and the MMS media files
// (the record, then a signed form upload to the media storage, which this stub also stands in for).
// Answers use the messaging envelope ({"status": "success", "data": [...], "timestamp": ms,
// "next_start_key": ...}); times are in milliseconds. The stub has no SMS network: a sent message
// (or one the server sends for the user, a scheduled message or a bulk job: see MessagingRoutes)
// is kept with the state "sent", and addSms puts a message from the network into the store. The
// account's plan ("sms_limits") bounds sending: past its storage or, unless the app overrides it
// (honor_limit false), its monthly limit, a text is refused (507, 422) and not kept. While there is
// a plan, the answers that the app reads messages from (sending, the sync and a thread's pages)
// also carry its "limits" with their use, as messaging/sms_limits answers them (smsLimits).
package com.dortevik.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private fun digits(n: String?) = n.orEmpty().filter(Char::isDigit).ifEmpty { n.orEmpty() }

private fun smsCol(server: StubServer) = server.kazoo.col("sms_messages")
private fun mediaCol(server: StubServer) = server.kazoo.col("sms_media")

/** A message from the phone network to the user's number [to] (default: the account's number). */
fun StubServer.addSms(from: String, text: String, to: String = account.phoneNumber): JsonObject {
    val now = System.currentTimeMillis()
    return store.put(smsCol(this), jsonObj("localNumber" to digits(to), "remoteNumber" to listOf(digits(from)),
        "fromNumber" to digits(from), "text" to text, "media" to emptyList<String>(), "direction" to "inbound",
        "state" to "delivered", "created" to now, "sent" to now, "modified" to now, "deleted" to false))
}

/**
 * Keeps a message sent from the user's number [local] to [to] (by the app, or by the server for the
 * user) as a sent message of its conversation; [ids] are its client id and what it was sent for
 * (the scheduled message or the bulk campaign).
 */
internal fun StubServer.keepSent(local: String, to: List<String>, text: String?, mediaIds: List<String>, postedBy: String?,
    vararg ids: Pair<String, String?>): JsonObject {
    val t = System.currentTimeMillis()
    return store.put(smsCol(this), jsonObj(*ids, "localNumber" to digits(local), "remoteNumber" to to.map(::digits),
        "fromNumber" to digits(local), "postedBy" to postedBy, "text" to text,
        "media" to mediaIds.map { id -> store.get(mediaCol(this), id)!!.let {
            jsonObj("id" to id, "mime_type" to it.str("mime_type"), "extension" to it.str("extension"), "size" to it.long("size"))
        } }, "direction" to "outbound", "state" to "sent", "created" to t, "sent" to t, "modified" to t, "deleted" to false))
}

/**
 * The user's monthly SMS use: every text sent for the user, by the app or by the server (a
 * completed bulk job or scheduled message), each once (a kept message's client id is its job's id).
 */
internal fun StubServer.smsSent(): Int {
    val sent = store.list(smsCol(this)).filter { it.str("direction") == "outbound" }
    val kept = sent.mapNotNull { it.str("clientMsgId") }.toSet()
    return sent.size + (store.list(kazoo.col("bulk_jobs")) + store.list(kazoo.col("scheduled_messages")))
        .count { it.str("state") == "completed" && it.str("id") !in kept }
}

/** The user's SMS storage use: the messages kept and not deleted. */
internal fun StubServer.smsStored() = store.list(smsCol(this)).count { it.get("deleted")?.asBoolean != true }

internal class SmsRoutes(private val server: StubServer, private val kazoo: KazooService) {
    private val store get() = server.store
    private val messages get() = smsCol(server)
    private val media get() = mediaCol(server)

    private fun now() = System.currentTimeMillis()

    private fun strings(e: JsonArray?) = e?.map { it.asString } ?: emptyList()

    private fun remotes(doc: JsonObject) = strings(doc.arr("remoteNumber")).map(::digits).toSortedSet()

    /** The remote numbers of a request: comma-separated, once or repeated. */
    private fun remotesOf(req: Req) = req.queryAll.filter { it.first == "remoteNumber" }
        .flatMap { it.second.split(',') }.filter { it.isNotBlank() }.map(::digits).toSortedSet()

    private fun ofLocal(req: Req) = req.query["localNumber"]?.let(::digits)

    private fun visible(local: String?) = store.list(messages)
        .filter { (local == null || it.str("localNumber") == local) && it.get("deleted")?.asBoolean != true }
        .sortedByDescending { it.long("created") ?: 0 }

    private fun envelope(data: Any?, extra: JsonObject? = null): Resp {
        val body = jsonObj("status" to "success", "data" to data, "timestamp" to now())
        extra?.entrySet()?.forEach { body.add(it.key, it.value) }
        return Resp.json(200, body)
    }

    /** [extra] with the plan's "limits" and their use, while the account has a plan. */
    private fun withLimits(extra: JsonObject = JsonObject()) = extra.apply {
        if (store.get(kazoo.col("sms_limits"), "limits") != null) add("limits", server.smsLimits())
    }

    /** A page of [items]: start_key is the offset, page_size the length. */
    private fun page(items: List<JsonObject>, req: Req, extra: JsonObject = JsonObject()): Resp {
        val from = req.query["start_key"]?.toIntOrNull() ?: 0
        val size = req.query["page_size"]?.toIntOrNull() ?: items.size.coerceAtLeast(1)
        if (from + size < items.size) extra.addProperty("next_start_key", (from + size).toString())
        return envelope(jsonArr(items.drop(from).take(size)), extra)
    }

    private fun unread(doc: JsonObject) = doc.str("direction") == "inbound" && doc.str("state") != "read"

    private fun threads(local: String?): List<JsonObject> =
        visible(local).groupBy { it.str("localNumber") to remotes(it) }.map { (key, msgs) ->
            jsonObj("localNumber" to key.first, "remoteNumber" to key.second.toList(), "count" to msgs.size,
                "unread" to msgs.count(::unread), "markedUnread" to msgs.any { it.get("markedUnread")?.asBoolean == true },
                "firstMsgTs" to (msgs.minOf { it.long("created") ?: 0 }), "lastMessage" to msgs.first())
        }

    /** The messages a mark names: by id, or every message of the thread up to created_to. */
    private fun named(d: JsonObject): List<JsonObject> {
        val ids = d.arr("msgId")?.let { strings(it).toSet() }
        val local = d.str("localNumber")?.let(::digits)
        val thread = remotes(d)
        val to = d.long("created_to") ?: Long.MAX_VALUE
        return visible(null).filter {
            if (ids != null) it.str("id") in ids
            else (local == null || it.str("localNumber") == local) && remotes(it) == thread && (it.long("created") ?: 0) <= to
        }
    }

    private fun mark(req: Req, patch: (JsonObject) -> JsonObject): Resp {
        val changed = named(req.data).map { store.patch(messages, it.str("id")!!, patch(it).apply { addProperty("modified", now()) })!! }
        return envelope(jsonArr(changed))
    }

    fun install(authed: (String, String, (Req) -> Resp) -> Unit) {
        // The numbers the user may message from: those of the SMS boxes the user belongs to.
        authed("GET", "messaging/dids") { req ->
            val user = req.query["messagingUser"]
            val boxes = store.list(kazoo.col("sms_boxes")).filter { b ->
                user == null || strings(b.arr("users")).let { it.isEmpty() || user in it || server.account.userName == user }
            }
            Resp.json(200, jsonObj("status" to "success", "data" to boxes.flatMap { strings(it.arr("numbers")) }.distinct()))
        }

        // Threads (threadsOnly), one thread's messages (remoteNumber), the unread count
        // (unreadCountOnly) or every message changed since timestamp.
        authed("GET", "messaging") { req ->
            val local = ofLocal(req)
            when {
                req.query["unreadCountOnly"] == "true" -> {
                    val n = visible(local).count(::unread)
                    Resp.json(200, jsonObj("status" to "success", "unread" to n, "data" to jsonObj("unread" to n)))
                }
                req.query["threadsOnly"] == "true" -> page(threads(local), req)
                req.query.containsKey("remoteNumber") -> {
                    val thread = remotesOf(req)
                    page(visible(local).filter { remotes(it) == thread }, req, withLimits())
                }
                else -> {
                    val since = req.query["timestamp"]?.toLongOrNull() ?: 0
                    envelope(jsonArr(store.list(messages).filter {
                        (local == null || it.str("localNumber") == local) && (it.long("modified") ?: 0) >= since
                    }.sortedBy { it.long("modified") ?: 0 }), withLimits())
                }
            }
        }

        // Sends a message: kept as sent (a retry of the same client id is the same message). With
        // the plan's limits ("sms_limits" document "limits"), a full storage answers 507 and, with
        // honor_limit, a monthly use at the limit answers 422; neither keeps the message.
        authed("POST", "messaging") { req ->
            val d = req.data
            val local = d.str("localNumber")?.let(::digits) ?: badRequest("localNumber")
            val to = strings(d.arr("remoteNumber")).takeIf { it.isNotEmpty() } ?: badRequest("remoteNumber")
            val mediaIds = strings(d.arr("media"))
            if (d.str("text").isNullOrEmpty() && mediaIds.isEmpty()) badRequest("text or media")
            mediaIds.forEach { store.get(media, it) ?: notFound("media $it") }
            val clientId = d.str("clientMsgId")
            val existing = clientId?.let { c -> store.list(messages).firstOrNull { it.str("clientMsgId") == c } }
            val limits = store.get(kazoo.col("sms_limits"), "limits")
            if (existing == null && limits != null) {
                val storage = limits.obj("storage")?.long("account_sms_storage_limit")
                if (storage != null && server.smsStored() >= storage) throw HttpError(507, "storage limit reached")
                val monthly = limits.obj("monthly")?.long("account_sms_monthly_limit")
                if (monthly != null && d.get("honor_limit")?.asBoolean == true && server.smsSent() >= monthly)
                    throw HttpError(422, "monthly limit reached")
            }
            val msg = existing ?: server.keepSent(local, to, d.str("text"), mediaIds, d.str("postedBy"), "clientMsgId" to clientId)
            envelope(jsonArr(listOf(msg)), withLimits())
        }

        authed("DELETE", "messaging") { req ->
            mark(req) { jsonObj("deleted" to true, "deletedTs" to now()) }
        }
        // A message to the user becomes read (its state); one from the user keeps its own state.
        authed("POST", "messaging/read") { req ->
            mark(req) { m ->
                jsonObj("read" to now(), "markedUnread" to false).apply { if (m.str("direction") == "inbound") addProperty("state", "read") }
            }
        }
        authed("POST", "messaging/delivered") { req -> mark(req) { jsonObj("delivered" to now()) } }
        authed("POST", "messaging/unread") { req -> mark(req) { jsonObj("markedUnread" to true) } }

        // MMS media: the record (POST) answers a signed upload form for the media and its
        // thumbnail (the storage's POST of a multipart form, "key" naming the file); the record
        // (GET) answers signed download URLs. The signature is the caller's token in the URL.
        authed("POST", "messaging/*_media") { req ->
            val d = req.data
            val m = d.obj("media") ?: badRequest("media")
            val doc = store.put(media, jsonObj("localNumber" to d.str("localNumber"), "postedBy" to d.str("postedBy"),
                "mime_type" to m.str("mime_type"), "extension" to m.str("extension"), "size" to m.long("size"),
                "thumbnail" to d.obj("thumbnail")))
            val id = doc.str("id")!!
            fun form(key: String) = jsonObj("bucket" to "stub-media", "x-amz-algorithm" to "STUB", "x-amz-credential" to "stub",
                "x-amz-date" to now().toString(), "Policy" to "stub", "x-amz-signature" to "stub", "key" to key)
            kazoo.okFor(jsonObj("url" to "${server.kazooUrl}messaging/${req["*_media"]}/upload?auth_token=${req.header("X-Auth-Token")}",
                "media_id" to id, "media" to form(id), "thumbnail" to form("$id.thumb")), req, 201)
        }
        authed("POST", "messaging/*_media/upload") { req ->
            val parts = Multipart.parse(req)
            val key = parts.firstOrNull { it.name == "key" }?.let { String(it.bytes) } ?: badRequest("key")
            val file = parts.firstOrNull { it.name == "file" } ?: badRequest("file")
            store.get(media, key.removeSuffix(".thumb")) ?: notFound("media")
            store.putBlob(media, key, Blob(parts.firstOrNull { it.name == "Content-Type" }?.let { String(it.bytes) } ?: file.contentType, file.bytes))
            Resp.empty(204)
        }
        fun record(req: Req) = store.get(media, req["m"]) ?: notFound("media")
        authed("GET", "messaging/*_media/{m}/raw") { req ->
            record(req)
            val b = store.blob(media, req["m"]) ?: notFound("media file")
            Resp.bytes(b.contentType, b.bytes)
        }
        authed("GET", "messaging/*_media/{m}/thumb") { req ->
            record(req)
            val b = store.blob(media, req["m"] + ".thumb") ?: notFound("media file")
            Resp.bytes(b.contentType, b.bytes)
        }
        authed("GET", "messaging/*_media/{m}") { req ->
            val doc = record(req)
            val base = "${server.kazooUrl}messaging/${req["*_media"]}/${req["m"]}"
            val sig = "?auth_token=${req.header("X-Auth-Token")}"
            kazoo.okFor(jsonObj("media_id" to req["m"],
                "media" to jsonObj("url" to "$base/raw$sig", "mime_type" to doc.str("mime_type"), "extension" to doc.str("extension"), "size" to doc.long("size")),
                "thumbnail" to (doc.obj("thumbnail") ?: JsonObject()).apply { addProperty("url", "$base/thumb$sig") }), req)
        }
        authed("DELETE", "messaging/*_media/{m}") { req ->
            record(req)
            store.delete(media, req["m"])
            kazoo.okFor(jsonObj("media_id" to req["m"]), req)
        }
    }
}
