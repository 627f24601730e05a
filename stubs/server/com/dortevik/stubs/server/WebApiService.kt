// Stands in for the web API (server.webApiUrl: sign-in sessions, fax sending) and the web API v2
// (server.webApiUrlV2: multi-factor codes). Sessions are issued for the account's credentials only;
// a sent fax lands in the account's outgoing fax folder on the telephony stand-in.
package com.dortevik.stubs.server

class WebApiService(private val server: StubServer) {
    val router = Router()
    val routerV2 = Router()
    private val account get() = server.account
    private val tokens get() = server.tokens

    private val requestTokens = HashSet<String>()
    private val mfaCodes = HashMap<String, String>()
    private var lastCode: String? = null

    /** The last multi-factor code sent to the user (by SMS or e-mail on the real server). */
    @Synchronized
    fun lastMfaCode(): String? = lastCode

    private fun error(status: Int, message: String) =
        Resp.json(status, jsonObj("status" to status, "error" to message, "errors" to null))

    init {
        router.on("GET", "ooauth/request_token") { req ->
            if (req.query["app_id"].isNullOrEmpty()) badRequest("app_id")
            val token = server.store.newId()
            synchronized(this) { requestTokens += token }
            Resp.json(200, jsonObj("request_token" to token))
        }
        router.on("GET", "sessions") { req ->
            val known = synchronized(this) { requestTokens.remove(req.query["request_token"] ?: "") }
            if (!known) return@on error(401, "unknown request token")
            val user = req.query["username"] ?: ""
            val sameUser = user.equals(account.userName, true) || user.equals(account.email, true) ||
                user.filter(Char::isDigit).let { it.isNotEmpty() && it.takeLast(10) == account.phoneNumber.filter(Char::isDigit).takeLast(10) }
            if (!sameUser || req.query["password"] != server.password ||
                (req.query["extension"]?.isNotEmpty() == true && req.query["extension"] != account.extension)
            ) return@on error(401, "invalid credentials")
            Resp.json(200, jsonObj("access_token" to tokens.issue("webapi", account.userId),
                "auth_token" to tokens.issue("kazoo", account.userId)))
        }
        WebApiFaxRoutes(server).install(router)
        router.on("POST", "faxes") { req ->
            if (tokens.subject(req.query["access_token"]) == null) return@on error(401, "invalid access token")
            val parts = Multipart.parse(req)
            fun part(name: String) = parts.firstOrNull { it.name == name }?.let { String(it.bytes) }
            val pdf = parts.firstOrNull { it.name == "fax[media]" } ?: return@on error(400, "no document")
            val box = server.store.list(server.kazoo.col("faxboxes")).firstOrNull { it.str("owner_id") == account.userId }
            val fax = server.store.put(server.kazoo.col("faxes_outgoing"), jsonObj(
                "faxbox_id" to box?.str("id"), "owner_id" to account.userId, "folder" to "outgoing", "status" to "pending",
                "from_number" to part("fax[local_number]"), "to_number" to (part("fax[remote_number]") ?: return@on error(400, "no recipient")),
                "file_name" to part("fax[filename]"), "timestamp" to server.kazoo.now()))
            val type = if (part("fax[media_type]") == "pdf") "application/pdf" else pdf.contentType
            server.store.putBlob(server.kazoo.col("faxes_outgoing"), fax.str("id")!!, Blob(type, pdf.bytes))
            Resp.json(200, jsonObj("status" to 200, "error" to null))
        }

        routerV2.on("POST", "mfa/token") { req ->
            val token = req.query["auth_token"]
            if (tokens.subject(token) == null) unauthorized()
            val code = (100000 + java.util.Random().nextInt(900000)).toString()
            synchronized(this) { mfaCodes[code] = token!!; lastCode = code }
            Resp.json(200, jsonObj("status" to "sent", "client" to req.json.str("client")))
        }
        routerV2.on("POST", "mfa/token/{code}/verify") { req ->
            val token = req.query["auth_token"]
            if (tokens.subject(token) == null) unauthorized()
            val ok = synchronized(this) { mfaCodes[req["code"]] == token && mfaCodes.remove(req["code"]) != null }
            // 71001: the code the app reads as a wrong verification code.
            if (!ok) return@on Resp.json(400, jsonObj("code" to 71001, "status" to 400, "error" to "invalid code"))
            Resp.json(200, jsonObj("verified" to true))
        }
    }
}
