// Stands in for the telephony REST API (server.kazoo.url and the account's own URL): user
// authentication, the account's documents (users, devices, voicemail boxes, media, callflows,
// phone books, block lists, fax boxes, queues...), call logs, voicemail and fax messages with
// their files, push registration and the account's messaging settings. Answers use the API's
// envelope ({"data": ..., "auth_token": ...}); lists follow its filter_*, has_key, created_from/to,
// start_key and page_size query conventions. Callflows are listed with the modules of their flow;
// the user's own callflow has the type "user".
package com.dortevik.stubs.server

import com.dortevik.android.asl.models.webapi.KazooAccountModel
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class KazooService(private val server: StubServer) {
    val router = Router()
    private val store get() = server.store
    private val account get() = server.account

    /** The most devices the API lets one user hold. */
    @Volatile
    var maxDevicesPerUser = 10

    /** The key of the account document's info block (its users' permissions, MFA), as the app's account model reads it. */
    val accountInfoKey: String = KazooAccountModel.Data::class.java.declaredFields.first { field ->
        field.type.declaredFields.any { it.getAnnotation(SerializedName::class.java)?.value == "view_blocklist" }
    }.name

    /** The key of the account document's cellular bridge: the number that a call over the mobile network goes through. */
    val cellularBridgeKey: String = KazooAccountModel.Data::class.java.declaredFields.first { it.name.endsWith("CellularBridge") }.name

    /** Collection key of the seeded account. */
    fun col(name: String, accountId: String = account.accountId) = "$accountId/$name"

    /** Seconds since year 0 of the Gregorian calendar, the API's timestamps. */
    private fun gregorianNow() = System.currentTimeMillis() / 1000 + 62167219200L

    // ---- envelope and lists ----

    private fun ok(data: Any?, req: Req? = null, status: Int = 200, extra: JsonObject? = null): Resp {
        // The envelope here has no "status" field, so only the fax send adds "status": "success"
        // through extra; the API puts that field on every successful answer.
        val body = jsonObj("data" to data, "request_id" to store.newId())
        (data as? JsonObject)?.str("rev")?.let { body.addProperty("revision", it) }
        req?.let { token(it) }?.let { body.addProperty("auth_token", it) }
        extra?.entrySet()?.forEach { body.add(it.key, it.value) }
        return Resp.json(status, body)
    }

    private fun token(req: Req): String? =
        (req.headerLists["x-auth-token"] ?: emptyList()).lastOrNull { server.tokens.subject(it) != null }
            ?: req.query["auth_token"] ?: req.query["access_token"]

    /** The caller's token must be one this server (or the sign-in stand-ins) issued. */
    private fun authorize(req: Req) {
        val offered = (req.headerLists["x-auth-token"] ?: emptyList()) + listOfNotNull(req.query["auth_token"], req.query["access_token"])
        // Only checks that some offered token was issued by this server; the account in the path
        // is never compared with the token's account, whereas the API refuses a token for an
        // account outside its own.
        if (offered.none { server.tokens.subject(it) != null }) unauthorized()
    }

    private fun matches(doc: JsonObject, req: Req): Boolean {
        for ((k, v) in req.queryAll) {
            val ok = when {
                k.startsWith("filter_not_") -> doc.at(k.removePrefix("filter_not_"))?.let { same(it, v) } != true
                k.startsWith("filter_") -> doc.at(k.removePrefix("filter_"))?.let { same(it, v) } == true
                k == "has_key" -> doc.at(v) != null
                k == "has_value" -> doc.at(v)?.let {
                    !(it.isJsonPrimitive && it.asString.isEmpty()) && !(it.isJsonArray && it.asJsonArray.isEmpty) &&
                        !(it.isJsonObject && it.asJsonObject.size() == 0)
                } == true
                k == "created_from" -> (doc.long("timestamp") ?: 0) >= (v.toLongOrNull() ?: 0)
                k == "created_to" -> (doc.long("timestamp") ?: 0) <= (v.toLongOrNull() ?: Long.MAX_VALUE)
                else -> true
            }
            if (!ok) return false
        }
        return true
    }

    private fun same(e: JsonElement, v: String): Boolean =
        if (e.isJsonArray) e.asJsonArray.any { it.isJsonPrimitive && it.asString == v }
        else e.isJsonPrimitive && e.asString == v

    /** A filtered page of [docs]: start_key is the offset of the page, page_size its length. */
    private fun page(docs: List<JsonObject>, req: Req): Resp {
        val all = docs.filter { matches(it, req) }
        // start_key is read here as a numeric offset into the filtered list, and without page_size
        // every match comes back in one page; the API's start_key is instead a key taken from its
        // view, passed back as given in next_start_key.
        val from = req.query["start_key"]?.toIntOrNull() ?: 0
        val size = req.query["page_size"]?.toIntOrNull() ?: all.size.coerceAtLeast(1)
        val items = all.drop(from).take(size)
        val extra = jsonObj("page_size" to items.size, "start_key" to from.toString())
        if (from + size < all.size) extra.addProperty("next_start_key", (from + size).toString())
        return ok(jsonArr(items), req, extra = extra)
    }

    private fun newest(docs: List<JsonObject>) = docs.sortedByDescending { it.long("timestamp") ?: 0 }

    // ---- seed ----

    fun seedAccount() {
        val a = account
        store.put("accounts", jsonObj("name" to a.accountName, "realm" to "${a.accountId}.sip.local",
            "timezone" to "America/Los_Angeles", "enabled" to true,
            // Its users may view and edit their block list and edit the shared contacts; MFA is off.
            accountInfoKey to jsonObj("view_blocklist" to true, "edit_blocklist" to true, "edit_shared_list" to true,
                "mfa_enabled" to false), cellularBridgeKey to "+16505550199"), a.accountId)
        store.put(col("users"), jsonObj(
            "username" to a.userName, "first_name" to a.firstName, "last_name" to a.lastName,
            "email" to a.email, "presence_id" to a.extension, "priv_level" to "user", "enabled" to true,
            "verified" to true, "timezone" to "America/Los_Angeles",
            "caller_id" to jsonObj("internal" to jsonObj("number" to a.extension, "name" to "${a.firstName} ${a.lastName}"),
                "external" to jsonObj("number" to a.phoneNumber)),
        ), a.userId)
        store.put(col("configs"), JsonObject(), "voicemail")
        // The user's plan: what the app may do on a phone (a device may be added for it; calls may
        // ring the user's devices in a set order and be screened).
        store.put(col("mobile_features"), jsonObj("mobile_enabled" to true, "sms_enabled" to true,
            "call_recording_enabled" to true, "fax_enabled" to true, "ring_specific_order_enabled" to true,
            "call_screening_enabled" to true), a.userId)
        store.put(col("phone_numbers"), jsonObj("spn" to a.phoneNumber,
            "assignments" to listOf(jsonObj("extension" to a.extension, "phone_number" to a.phoneNumber, "type" to "number"))), "numbers")
        store.put(col("vmboxes"), jsonObj("name" to "${a.firstName} ${a.lastName}", "mailbox" to a.extension,
            "owner_id" to a.userId, "shared_vmbox" to false, "transcribe" to false, "pin" to "0000", "media" to JsonObject()))
        store.put(col("blacklists"), jsonObj("name" to "Default Blacklist", "numbers" to JsonObject(), "flags" to emptyList<String>()))
        // The account's shared contacts: its phone book of that name, empty.
        store.put(col("phonebooks"), jsonObj("name" to "SPEED_DIAL", "account_id" to a.accountId, "entries" to emptyList<String>()))
        val faxbox = store.put(col("faxboxes"), jsonObj("name" to "${a.firstName} ${a.lastName} fax", "owner_id" to a.userId,
            "caller_id" to a.phoneNumber))
        store.put(col("callflows"), jsonObj("name" to "${a.firstName} ${a.lastName}", "type" to "user",
            "owner_id" to a.userId, "numbers" to listOf(a.extension, a.phoneNumber),
            "flow" to jsonObj("module" to "user", "data" to jsonObj("id" to a.userId, "owner_id" to a.userId, "timeout" to 20),
                "children" to jsonObj("_" to jsonObj("module" to "voicemail",
                    "data" to jsonObj("id" to userVmbox(a.userId).str("id")), "children" to JsonObject())))))
        store.put(col("callflows"), jsonObj("name" to "${a.firstName} ${a.lastName} fax", "type" to "faxing",
            "owner_id" to a.userId, "numbers" to emptyList<String>(),
            "flow" to jsonObj("module" to "faxbox", "data" to jsonObj("id" to faxbox.str("id")), "children" to JsonObject())))
    }

    /** The module names of a callflow's flow and of all its children. */
    private fun modules(flow: JsonObject?): List<String> = if (flow == null) emptyList() else
        listOfNotNull(flow.str("module")) + (flow.obj("children")?.entrySet() ?: emptySet()).flatMap { modules(it.value as? JsonObject) }

    private fun userVmbox(userId: String) =
        store.list(col("vmboxes")).firstOrNull { it.str("owner_id") == userId } ?: notFound("voicemail box")

    fun addCallLog(cdr: JsonObject): JsonObject {
        val doc = cdr.deepCopy()
        if (!doc.has("owner_id")) doc.addProperty("owner_id", account.userId)
        if (!doc.has("timestamp")) doc.addProperty("timestamp", gregorianNow())
        if (!doc.has("call_id")) doc.addProperty("call_id", store.newId())
        return store.put(col("cdrs"), doc)
    }

    fun addVoicemail(callerNumber: String, callerName: String?, audio: ByteArray, boxId: String?, seconds: Int): JsonObject {
        val box = boxId ?: userVmbox(account.userId).str("id")!!
        val id = store.newId()
        val msg = store.put(col("vmbox_messages"), jsonObj(
            "media_id" to id, "source_id" to box, "folder" to "new", "caller_id_number" to callerNumber,
            "caller_id_name" to callerName, "call_id" to store.newId(), "timestamp" to gregorianNow(),
            "from" to "$callerNumber@sip.local", "to" to "${account.extension}@sip.local",
            "length" to seconds * 1000, "transcribed" to false), id)
        store.putBlob(col("vmbox_messages"), id, Blob("audio/mpeg", audio))
        return msg
    }

    /**
     * Records a call: [cdrId] names the call-log entry, whose media_recordings gains the recording;
     * a [transcription] (language, duration, text, summary, and segments each as
     * [{"start": s, "end": s}, speaker, text]) marks it transcribed.
     */
    fun addRecording(cdrId: String, audio: ByteArray, transcription: JsonObject? = null): JsonObject {
        val cdr = store.get(col("cdrs"), cdrId) ?: notFound("call log")
        val rec = store.put(col("recordings"), jsonObj(
            "cdr_id" to cdrId, "owner_id" to (cdr.str("owner_id") ?: account.userId), "name" to "call-${cdr.str("call_id")}.mp3",
            "caller_id_number" to cdr.str("caller_id_number"), "caller_id_name" to cdr.str("caller_id_name"),
            "callee_id_number" to cdr.str("callee_id_number"), "direction" to cdr.str("direction"),
            "duration_ms" to ((cdr.long("billing_seconds") ?: 0) * 1000), "start" to cdr.long("timestamp"),
            "timestamp" to cdr.long("timestamp"), "content_type" to "audio/mpeg", "transcribed" to (transcription != null),
            "transcription" to transcription))
        store.putBlob(col("recordings"), rec.str("id")!!, Blob("audio/mpeg", audio))
        val media = (cdr.arr("media_recordings") ?: JsonArray()).apply { add(rec.str("id")) }
        store.patch(col("cdrs"), cdrId, jsonObj("media_recordings" to media))
        return rec
    }

    /** The fax network's side: pending outgoing faxes are sent and move to the outbox. */
    fun deliverFaxes(): List<JsonObject> = store.list(col(faxFolder("outgoing"))).map { fax ->
        val id = fax.str("id")!!
        val blob = store.blob(col(faxFolder("outgoing")), id)
        store.delete(col(faxFolder("outgoing")), id)
        val sent = store.put(col(faxFolder("outbox")), fax.apply {
            addProperty("folder", "outbox"); addProperty("status", "completed")
            add("tx_result", jsonObj("success" to true, "total_pages" to 1))
        }, id)
        blob?.let { store.putBlob(col(faxFolder("outbox")), id, it) }
        sent
    }

    fun addFax(fromNumber: String, pdf: ByteArray): JsonObject {
        val box = store.list(col("faxboxes")).firstOrNull { it.str("owner_id") == account.userId }
        val fax = store.put(col("faxes_inbox"), jsonObj(
            "faxbox_id" to box?.str("id"), "owner_id" to account.userId, "from_number" to fromNumber,
            "from_name" to fromNumber, "to_number" to account.phoneNumber, "timestamp" to gregorianNow(), "folder" to "inbox",
            "rx_result" to jsonObj("total_pages" to 1, "success" to true), "status" to "completed"))
        store.putBlob(col("faxes_inbox"), fax.str("id")!!, Blob("application/pdf", pdf))
        return fax
    }

    // ---- documents every user of the account sees ----

    private fun extensions(accountId: String): JsonObject {
        val devices = store.list(col("devices", accountId))
        val numbers = store.get(col("phone_numbers", accountId), "numbers")?.arr("assignments")
            ?.map { it.asJsonObject } ?: emptyList()
        val list = store.list(col("users", accountId)).map { u ->
            val ext = u.at("caller_id.internal.number")?.asString ?: u.str("presence_id")
            jsonObj("number" to ext, "name" to listOfNotNull(u.str("first_name"), u.str("last_name")).joinToString(" "),
                "type" to "user", "email" to u.str("email"), "user_id" to u.str("id"),
                "online" to devices.any { it.str("owner_id") == u.str("id") && it.at("enabled")?.asBoolean == true },
                "phone_numbers" to numbers.filter { it.str("extension") == ext && it.str("type") != "fax" }.map { it.str("phone_number") },
                "fax_numbers" to numbers.filter { it.str("extension") == ext && it.str("type") == "fax" }.map { it.str("phone_number") })
        }
        return jsonObj("extensions" to list)
    }

    /**
     * Users or devices whose revision the caller does not hold (the "hero" sync); ids the caller
     * holds that no longer exist map to null.
     */
    private fun changedSince(collection: String, known: JsonObject?): JsonObject {
        val out = JsonObject()
        val docs = store.list(collection)
        for (doc in docs) {
            if (known?.str(doc.str("id")!!) != doc.str("rev")) out.add(doc.str("id"), doc)
        }
        known?.keySet()?.filter { id -> docs.none { it.str("id") == id } }?.forEach { out.add(it, com.google.gson.JsonNull.INSTANCE) }
        return out
    }

    private fun vmMessages(accountId: String, boxId: String) =
        newest(store.list(col("vmbox_messages", accountId)).filter { it.str("source_id") == boxId })

    private fun vmbox(accountId: String, box: JsonObject): JsonObject {
        val msgs = vmMessages(accountId, box.str("id")!!)
        box.add("messages", jsonObj("new" to msgs.count { it.str("folder") == "new" },
            "saved" to msgs.count { it.str("folder") == "saved" }))
        return box
    }

    private fun faxFolder(folder: String) = "faxes_" + folder

    /** A call-queue agent's state; a user who never logged in to a queue is "not-logged-in". */
    private fun recipient(accountId: String, ownerId: String): JsonObject =
        store.get(col("qubicle_recipients", accountId), ownerId) ?: jsonObj(
            "available" to false, "availability_state" to "not-logged-in", "handling_call" to null,
            "wiretap_mode" to "none", "wrapup_time_seconds" to 0.0, "event_timestamp" to 0, "away_time" to 0,
            "stats" to jsonObj("total_calls" to 0, "missed_calls" to 0, "avg_call_time" to 0.0, "login_time" to 0,
                "last_action_time" to 0, "last_handled_time" to 0))

    init {
        val r = router
        val acc = "accounts/{a}"

        // Sign-in: the MD5 of "extension:password" and the account's login name or phone number.
        r.on("PUT", "user_auth") { req ->
            val d = req.data
            val login = d.str("phone_number") ?: d.str("account_name") ?: ""
            val sameNumber = login.filter(Char::isDigit).let { it.isNotEmpty() && it.takeLast(10) == account.phoneNumber.filter(Char::isDigit).takeLast(10) }
            val known = login.equals(account.userName, true) || login == account.accountName || sameNumber
            val hash = md5("${account.extension}:${server.password}")
            if (!known || d.str("credentials")?.trimStart('0') != hash.trimStart('0')) unauthorized()
            val token = server.tokens.issue("kazoo", account.userId)
            Resp.json(201, jsonObj("auth_token" to token, "data" to jsonObj(
                "account_id" to account.accountId, "owner_id" to account.userId, "account_name" to account.accountName)))
        }

        fun authed(method: String, pattern: String, h: (Req) -> Resp) = r.on(method, pattern) { authorize(it); h(it) }
        SettingsRoutes(server, this).install(::authed)

        authed("GET", acc) { ok(store.get("accounts", it["a"]) ?: notFound("account"), it) }
        authed("GET", "$acc/configs/{id}") { ok(store.get(col("configs", it["a"]), it["id"]) ?: notFound("config"), it) }
        authed("GET", "$acc/*_phone_numbers") {
            ok(jsonObj("phone_numbers" to (store.get(col("phone_numbers", it["a"]), "numbers") ?: JsonObject())), it)
        }
        authed("GET", "$acc/extensions") { ok(extensions(it["a"]), it) }

        // Extension preferences: one document per extension.
        authed("GET", "$acc/extensions/{ext}") { ok(store.get(col("extension_prefs", it["a"]), it["ext"]) ?: JsonObject(), it) }
        authed("POST", "$acc/extensions/{ext}") { ok(store.put(col("extension_prefs", it["a"]), it.data, it["ext"]), it) }

        // Hero sync: POST {data: {users: {id: rev}}} or {data: {devices: {id: rev}}}; the answer
        // names the changed devices the same way ({data: {devices: ...}}), and the changed users
        // as a bare map of id to user.
        authed("POST", "$acc/hero") { req ->
            val d = req.data
            if (d.has("devices")) ok(jsonObj("devices" to changedSince(col("devices", req["a"]), d.obj("devices"))), req)
            else Resp.json(200, changedSince(col("users", req["a"]), d.obj("users")))
        }

        // Devices of a user.
        authed("GET", "$acc/users/{u}/devices") { req -> page(store.list(col("devices", req["a"])).filter { it.str("owner_id") == req["u"] }, req) }
        authed("GET", "$acc/users/{u}/devices/{d}") { ok(store.get(col("devices", it["a"]), it["d"]) ?: notFound("device"), it) }
        authed("PATCH", "$acc/users/{u}/devices/{d}") { ok(store.patch(col("devices", it["a"]), it["d"], it.data) ?: notFound("device"), it) }
        authed("DELETE", "$acc/users/{u}/devices/{d}") { ok(store.delete(col("devices", it["a"]), it["d"]) ?: notFound("device"), it) }

        // Device sub-documents kept inside the device: do-not-disturb and push registration.
        authed("GET", "$acc/devices/{d}/*_dnd") { req ->
            val dev = store.get(col("devices", req["a"]), req["d"]) ?: notFound("device")
            ok(dev.obj(req["*_dnd"]) ?: JsonObject(), req)
        }
        authed("POST", "$acc/devices/{d}/*_dnd") { req ->
            val patched = store.patch(col("devices", req["a"]), req["d"], jsonObj(req["*_dnd"] to req.data)) ?: notFound("device")
            ok(patched.obj(req["*_dnd"]), req)
        }
        authed("POST", "$acc/devices/{d}/*_push/register") { req ->
            store.patch(col("devices", req["a"]), req["d"], jsonObj("push" to (req.data.takeIf { it.size() > 0 } ?: req.json)))
                ?: notFound("device")
            ok(JsonObject(), req)
        }
        authed("DELETE", "$acc/devices/{d}/*_push/register") { req ->
            val dev = store.get(col("devices", req["a"]), req["d"]) ?: notFound("device")
            dev.remove("push")
            store.put(col("devices", req["a"]), dev)
            ok(JsonObject(), req)
        }
        authed("POST", "$acc/devices/{d}/*_push/send") { req ->
            val dev = store.get(col("devices", req["a"]), req["d"]) ?: notFound("device")
            if (dev.get("push") == null) badRequest("device has no push registration")
            ok(store.put(col("push_sent", req["a"]), req.json), req)
        }

        // Cellular calling: a code that proves the user holds the cell number, and calls placed
        // through the cell network (kept as requests).
        authed("GET", "$acc/*_verification") { req ->
            val device = req.query["device_id"] ?: badRequest("device_id")
            val cell = req.query["cell_number"] ?: badRequest("cell_number")
            store.get(col("devices", req["a"]), device) ?: notFound("device")
            val code = (100000 + java.util.Random().nextInt(900000)).toString()
            store.put(col("cell_verifications", req["a"]), jsonObj("device_id" to device, "cell_number" to cell,
                "type" to req.query["type"], "code" to code), "$device:$cell")
            ok(code, req)
        }
        authed("PUT", "$acc/*_cellular/outgoing") { req ->
            val call = req.data.obj("call") ?: badRequest("call")
            ok(store.put(col("cellular_calls", req["a"]), req.data.deepCopy().apply { add("call", call); addProperty("timestamp", gregorianNow()) }), req, 201)
        }

        // User sub-resources.
        authed("GET", "$acc/users/{u}/*mobilefeatures") { ok(store.get(col("mobile_features", it["a"]), it["u"]) ?: JsonObject(), it) }
        authed("GET", "$acc/users/{u}/*_cdrs/interaction") { req -> page(newest(store.list(col("cdrs", req["a"])).filter { it.str("owner_id") == req["u"] }), req) }
        authed("GET", "$acc/users/{u}/cdrs/interaction") { req -> page(newest(store.list(col("cdrs", req["a"])).filter { it.str("owner_id") == req["u"] }), req) }
        authed("GET", "$acc/users/{u}/*_cdrs/interaction_media") { req ->
            page(newest(store.list(col("cdrs", req["a"])).filter {
                it.str("owner_id") == req["u"] && (it.arr("media_recordings")?.size() ?: 0) > 0
            }), req)
        }
        authed("GET", "$acc/users/{u}/recordings") { req -> page(newest(store.list(col("recordings", req["a"])).filter { it.str("owner_id") == req["u"] }), req) }
        authed("GET", "$acc/users/{u}/recordings/{id}") { req ->
            val rec = store.get(col("recordings", req["a"]), req["id"]) ?: notFound("recording")
            val blob = store.blob(col("recordings", req["a"]), req["id"])
            val wantsAudio = (req.query["accept"] ?: req.header("Accept"))?.startsWith("audio") == true
            if (blob != null && wantsAudio) Resp.bytes(blob.contentType, blob.bytes) else ok(rec, req)
        }
        authed("GET", "$acc/users/{u}/vmboxes/shared_and_personal") { req ->
            val boxes = store.list(col("vmboxes", req["a"]))
                .filter { it.str("owner_id") == req["u"] || it.at("shared_vmbox")?.asBoolean == true }
            ok(jsonArr(boxes.map { vmbox(req["a"], it) }), req)
        }
        authed("GET", "$acc/users/{u}/faxes/inbox") { req -> page(newest(store.list(col(faxFolder("inbox"), req["a"])).filter { it.str("owner_id") == req["u"] }), req) }

        // Voicemail boxes with their message count; messages.
        authed("GET", "$acc/vmboxes") { req ->
            page(store.list(col("vmboxes", req["a"])).map { it.apply { addProperty("messages", vmMessages(req["a"], it.str("id")!!).size) } }, req)
        }
        authed("GET", "$acc/vmboxes/{b}/messages") { req -> page(vmMessages(req["a"], req["b"]), req) }
        authed("POST", "$acc/vmboxes/{b}/messages") { req ->
            val folder = req.data.str("folder") ?: badRequest("folder")
            val ids = req.data.arr("messages")?.map { it.asString } ?: emptyList()
            val moved = ids.mapNotNull { store.patch(col("vmbox_messages", req["a"]), it, jsonObj("folder" to folder)) }
            ok(jsonObj("succeeded" to moved.map { it.str("id") }, "failed" to ids - moved.map { it.str("id")!! }.toSet()), req)
        }
        authed("DELETE", "$acc/vmboxes/{b}/messages") { req ->
            val ids = req.data.arr("messages")?.map { it.asString } ?: emptyList()
            val deleted = ids.mapNotNull { store.delete(col("vmbox_messages", req["a"]), it)?.str("id") }
            ok(jsonObj("succeeded" to deleted, "failed" to ids - deleted.toSet()), req)
        }
        authed("GET", "$acc/vmboxes/{b}/messages/{m}") { ok(store.get(col("vmbox_messages", it["a"]), it["m"]) ?: notFound("message"), it) }
        authed("GET", "$acc/vmboxes/{b}/messages/{m}/raw") { req ->
            val blob = store.blob(col("vmbox_messages", req["a"]), req["m"]) ?: notFound("message")
            Resp.bytes(blob.contentType, blob.bytes)
        }

        MediaRoutes(server, this).install(::authed)
        // Media (greetings) with their files.
        authed("GET", "$acc/media") { req ->
            val forUser = req.query["for_user"]
            page(store.list(col("media", req["a"])).filter { forUser == null || it.str("owner_id") in setOf(null, forUser) }, req)
        }
        authed("PUT", "$acc/media") { req -> ok(store.put(col("media", req["a"]), req.data, store.newId()), req, 201) }
        authed("GET", "$acc/media/{m}/raw") { req ->
            val blob = store.blob(col("media", req["a"]), req["m"]) ?: notFound("media file")
            Resp.bytes(blob.contentType, blob.bytes)
        }
        authed("POST", "$acc/media/{m}/raw") { req ->
            val doc = store.get(col("media", req["a"]), req["m"]) ?: notFound("media")
            store.putBlob(col("media", req["a"]), req["m"], Blob(req.header("Content-Type") ?: "application/octet-stream", req.body))
            ok(store.patch(col("media", req["a"]), req["m"], jsonObj("content_length" to req.body.size)) ?: doc, req)
        }

        // Faxes: folders inbox, outbox, outgoing; attachments; sending through a fax box.
        authed("GET", "$acc/faxboxes/{f}/faxes/inbox") { req -> page(newest(store.list(col(faxFolder("inbox"), req["a"])).filter { it.str("faxbox_id") == req["f"] }), req) }
        authed("PUT", "$acc/faxboxes/{f}/faxes/outgoing") { req ->
            store.get(col("faxboxes", req["a"]), req["f"]) ?: notFound("fax box")
            // Multipart: a JSON description and the document; or a plain JSON request.
            val parts = Multipart.parse(req)
            val desc = parts.firstOrNull { it.contentType.contains("json") }
                ?.let { com.google.gson.JsonParser.parseString(String(it.bytes)).asJsonObject }
                ?: req.json.takeIf { parts.isEmpty() } ?: badRequest("fax description")
            val json = (desc.obj("data") ?: desc).deepCopy()
            json.addProperty("faxbox_id", req["f"])
            json.addProperty("timestamp", gregorianNow())
            json.addProperty("folder", "outgoing")
            json.addProperty("status", "pending")
            val fax = store.put(col(faxFolder("outgoing"), req["a"]), json)
            parts.firstOrNull { !it.contentType.contains("json") }?.let {
                store.putBlob(col(faxFolder("outgoing"), req["a"]), fax.str("id")!!, Blob(it.contentType, it.bytes))
            }
            ok(fax, req, 201, jsonObj("status" to "success"))
        }
        authed("GET", "$acc/faxes/{folder}") { req -> page(newest(store.list(col(faxFolder(req["folder"]), req["a"]))), req) }
        authed("GET", "$acc/faxes/{folder}/{id}/attachment") { req ->
            val blob = store.blob(col(faxFolder(req["folder"]), req["a"]), req["id"]) ?: notFound("fax")
            Resp.bytes(blob.contentType, blob.bytes)
        }
        authed("DELETE", "$acc/faxes/{folder}/{id}") { ok(store.delete(col(faxFolder(it["folder"]), it["a"]), it["id"]) ?: notFound("fax"), it) }

        CallRoutes(server, this).install(::authed)
        // Channels (calls in progress, seeded: the phone network makes them) and the actions the
        // app takes on one: recording, conference, flip to another device.
        val channelAction = { req: Req ->
            val ch = store.list(col("channels", req["a"])).firstOrNull { it.str("uuid") == req["c"] || it.str("id") == req["c"] }
                ?: notFound("channel")
            val action = req.data.str("action") ?: badRequest("action")
            val patch = jsonObj("last_action" to action, "last_action_data" to req.data)
            if (action.contains("record")) patch.addProperty("recording", !action.contains("stop"))
            ok(store.patch(col("channels", req["a"]), ch.str("id")!!, patch), req, 202)
        }
        authed("POST", "$acc/channels/{c}", channelAction)
        authed("POST", "$acc/users/{u}/channels/{c}", channelAction)

        // User photos.
        authed("POST", "$acc/users/{u}/photo") { req ->
            store.patch(col("users", req["a"]), req["u"], jsonObj("has_photo" to true)) ?: notFound("user")
            store.putBlob(col("users", req["a"]), req["u"], Blob(req.header("Content-Type") ?: "image/jpeg", req.body))
            ok(JsonObject(), req)
        }
        authed("DELETE", "$acc/users/{u}/photo") { req ->
            store.patch(col("users", req["a"]), req["u"], jsonObj("has_photo" to false)) ?: notFound("user")
            store.putBlob(col("users", req["a"]), req["u"], Blob("image/jpeg", ByteArray(0)))
            ok(JsonObject(), req)
        }
        for (kind in listOf("photo", "thumbnail")) authed("GET", "$acc/users/{u}/$kind") { req ->
            val blob = store.blob(col("users", req["a"]), req["u"])?.takeIf { it.bytes.isNotEmpty() } ?: notFound("photo")
            Resp.bytes(blob.contentType, blob.bytes)
        }

        // Call queues: queues (seeded, with their "members"), each agent's (recipient's) state
        // changed by login/logout actions and ready/away status, and the queue's live counts.
        authed("GET", "$acc/*_qubicle_members") { req ->
            ok(jsonArr(store.list(col("qubicle_queues", req["a"])).map {
                jsonObj("qubicle_queue_id" to it.str("id"), "members" to (it.arr("members") ?: JsonArray()))
            }), req)
        }
        authed("GET", "$acc/qubicle_queues/{q}/status") { req ->
            val q = store.get(col("qubicle_queues", req["a"]), req["q"]) ?: notFound("queue")
            val members = q.arr("members")?.map { it.asString } ?: emptyList()
            val agents = members.map { recipient(req["a"], it) }
            val loggedIn = agents.filter { it.str("availability_state") != "not-logged-in" }
            val sessions = q.arr("sessions")?.map { it.asJsonObject } ?: emptyList()
            val waits = sessions.mapNotNull { it.long("wait_ms") }
            ok(jsonObj("active_recipient_count" to loggedIn.size,
                "available_recipient_count" to agents.count { it.str("availability_state") == "ready" },
                "stats" to jsonObj("estimated_wait" to (waits.average().takeIf { !it.isNaN() }?.toLong() ?: 0),
                    "average_wait" to (waits.average().takeIf { !it.isNaN() }?.toLong() ?: 0),
                    "longest_wait" to (waits.maxOrNull() ?: 0).toDouble(), "recipient_count" to members.size,
                    "active_session_count" to sessions.count { it.str("state") != "ended" },
                    "total_sessions" to sessions.size, "missed_sessions" to sessions.count { it.str("state") == "missed" },
                    "abandoned_sessions" to sessions.count { it.str("state") == "abandoned" })), req)
        }
        authed("GET", "$acc/qubicle_recipients/{o}/status") { ok(recipient(it["a"], it["o"]), it) }
        authed("POST", "$acc/qubicle_recipients/{o}") { req ->
            val agent = recipient(req["a"], req["o"])
            val now = gregorianNow()
            val patch = when (req.data.str("action")) {
                "login" -> jsonObj("available" to true, "availability_state" to "ready", "away_time" to 0, "stats" to jsonObj("login_time" to now, "last_action_time" to now))
                "logout" -> jsonObj("available" to false, "availability_state" to "not-logged-in", "stats" to jsonObj("last_action_time" to now))
                else -> badRequest("action")
            }
            patch.addProperty("event_timestamp", now)
            ok(store.put(col("qubicle_recipients", req["a"]), agent.merge(patch), req["o"]), req)
        }
        authed("POST", "$acc/qubicle_recipients/{o}/status") { req ->
            val agent = recipient(req["a"], req["o"])
            if (agent.str("availability_state") == "not-logged-in") badRequest("recipient is not logged in")
            val status = req.data.str("status") ?: badRequest("status")
            val now = gregorianNow()
            // away_time: the seconds this session has spent away so far, which the app takes from its length.
            val awayBefore = agent.long("away_time") ?: 0
            val patch = jsonObj("availability_state" to status, "available" to (status == "ready"), "event_timestamp" to now,
                "away_time" to (if (agent.str("availability_state") == "away") awayBefore + now - (agent.long("event_timestamp") ?: now) else awayBefore),
                "stats" to jsonObj("last_action_time" to now))
            ok(store.put(col("qubicle_recipients", req["a"]), agent.merge(patch), req["o"]), req)
        }

        // Parked calls: seeded "parked_calls" documents keyed by slot number.
        authed("GET", "$acc/parked_calls") { req ->
            ok(jsonObj("slots" to store.list(col("parked_calls", req["a"])).associateBy { it.str("id")!! }), req)
        }

        // Dynamic caller-ID lists and their entries.
        authed("GET", "$acc/lists/{l}/entries") { req -> page(store.list(col("list_entries", req["a"])).filter { it.str("list_id") == req["l"] }, req) }

        // SMS templates of the account: every answer holds all of them ({"data": {"templates": [...]}}).
        fun templates(accountId: String) = jsonObj("templates" to store.list(col("sms_templates", accountId)).map {
            jsonObj("id" to it.str("id"), "template_name" to it.str("template_name"), "template_body" to it.obj("template_body"))
        })
        authed("GET", "$acc/*_sms/sms_templates") { req -> ok(templates(req["a"]), req) }
        authed("POST", "$acc/*_sms/sms_templates") { req ->
            val items = req.data.arr("templates")?.map { it.asJsonObject } ?: badRequest("templates")
            items.forEach { store.put(col("sms_templates", req["a"]), it, store.newId()) }
            ok(templates(req["a"]), req, 201)
        }
        authed("PATCH", "$acc/*_sms/sms_templates") { req ->
            val items = req.data.arr("templates")?.map { it.asJsonObject } ?: badRequest("templates")
            items.forEach { t -> t.str("id")?.let { store.patch(col("sms_templates", req["a"]), it, t) ?: notFound("template") } }
            ok(templates(req["a"]), req)
        }
        authed("DELETE", "$acc/*_sms/sms_templates/{t}") { req ->
            store.delete(col("sms_templates", req["a"]), req["t"]) ?: notFound("template")
            ok(templates(req["a"]), req)
        }

        // A user's password is the sign-in credential; it is kept apart from the user document.
        for (method in listOf("PATCH", "POST")) authed(method, "$acc/users/{u}") { req ->
            val data = req.data
            // A new password takes effect only for the seeded user, whose sign-in reads
            // server.password; for any other user it is dropped, whereas the API changes that
            // user's credentials.
            data.remove("password")?.takeIf { !it.isJsonNull }?.let { if (req["u"] == account.userId) server.password = it.asString }
            val doc = if (method == "PATCH") store.patch(col("users", req["a"]), req["u"], data)
            else store.get(col("users", req["a"]), req["u"])?.let { store.put(col("users", req["a"]), data, req["u"]) }
            ok(doc ?: notFound("user"), req)
        }

        // Callflows are listed with the modules of their flow, as the API's list view gives them.
        authed("GET", "$acc/callflows") { req ->
            page(store.list(col("callflows", req["a"])).onEach { it.add("modules", jsonArr(modules(it.obj("flow")).distinct())) }, req)
        }

        // A callflow is saved whole: its flow replaces the old one.
        authed("PATCH", "$acc/callflows/{id}") { req ->
            val old = store.get(col("callflows", req["a"]), req["id"]) ?: notFound("callflow")
            req.data.entrySet().forEach { (k, v) -> old.add(k, v) }
            ok(store.put(col("callflows", req["a"]), old, req["id"]), req)
        }

        // A new device: a user holds at most maxDevicesPerUser of them.
        authed("PUT", "$acc/devices") { req ->
            val owner = req.data.str("owner_id")
            if (owner != null && store.list(col("devices", req["a"])).count { it.str("owner_id") == owner } >= maxDevicesPerUser)
                throw HttpError(403, "maximum number of devices reached")
            ok(store.put(col("devices", req["a"]), req.data, store.newId()), req, 201)
        }

        ContactsRoutes(server, this).install(::authed)

        // Any other account collection (phone books, block lists, callflows, lists, fax boxes,
        // queues...): list, create (PUT), read, replace (POST), merge (PATCH), delete.
        authed("GET", "$acc/{c}") { req -> page(store.list(col(req["c"], req["a"])), req) }
        // The body is stored as sent, with no validation; the API checks new documents against its
        // schemas and refuses invalid ones with 400.
        authed("PUT", "$acc/{c}") { req -> ok(store.put(col(req["c"], req["a"]), req.data, store.newId()), req, 201) }
        authed("GET", "$acc/{c}/{id}") { req -> ok(store.get(col(req["c"], req["a"]), req["id"]) ?: notFound(req["c"]), req) }
        authed("POST", "$acc/{c}/{id}") { req ->
            store.get(col(req["c"], req["a"]), req["id"]) ?: notFound(req["c"])
            ok(store.put(col(req["c"], req["a"]), req.data, req["id"]), req)
        }
        authed("PATCH", "$acc/{c}/{id}") { req -> ok(store.patch(col(req["c"], req["a"]), req["id"], req.data) ?: notFound(req["c"]), req) }
        authed("DELETE", "$acc/{c}/{id}") { req -> ok(store.delete(col(req["c"], req["a"]), req["id"]) ?: notFound(req["c"]), req) }

        MessagingRoutes(server, this).install(::authed)
        SmsRoutes(server, this).install(::authed)
    }

    internal fun okFor(data: Any?, req: Req, status: Int = 200, extra: JsonObject? = null) = ok(data, req, status, extra)
    internal fun pageFor(docs: List<JsonObject>, req: Req) = page(docs, req)
    internal fun now() = gregorianNow()
}

/** The parts of a multipart/form-data or multipart/mixed body. */
object Multipart {
    class Part(val name: String?, val fileName: String?, val contentType: String, val bytes: ByteArray)

    fun parse(req: Req): List<Part> {
        val type = req.header("Content-Type") ?: return emptyList()
        val boundary = type.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() } ?: return emptyList()
        val raw = String(req.body, Charsets.ISO_8859_1)
        return raw.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
            val headerEnd = chunk.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val headers = chunk.substring(0, headerEnd).lines().associate {
                it.substringBefore(':').trim().lowercase() to it.substringAfter(':', "").trim()
            }
            val content = chunk.substring(headerEnd + 4).removeSuffix("\r\n")
            val disposition = headers["content-disposition"] ?: ""
            Part(Regex("""(?:^|;)\s*name="([^"]*)"""").find(disposition)?.groupValues?.get(1),
                Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1),
                headers["content-type"] ?: "text/plain", content.toByteArray(Charsets.ISO_8859_1))
        }
    }
}
