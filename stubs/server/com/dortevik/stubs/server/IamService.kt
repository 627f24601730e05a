// Stands in for the IAM sign-in API (server.iam.apiServerAddress): password sign-in that issues
// access and refresh tokens for the one account the server was started with, the identity provider's
// sign-in page that the app opens in a browser (oauth2/authorize, PKCE) and the code exchange, token
// refresh, the user's registrations (roles), the telephony token for a registration, password change
// and reset, and sign-out. Wrong credentials are refused with 404 (no such user and password),
// unknown tokens with 401.
package com.dortevik.stubs.server

class IamService(private val server: StubServer) {
    val router = Router()
    private val account get() = server.account
    private val tokens get() = server.tokens

    /** Codes handed out by the (browser) authorization step with their PKCE code challenge ("" for none), exchanged at oauth2/token/. */
    private val codes = HashMap<String, String>()
    private var password: String
        get() = server.password
        set(value) { server.password = value }

    /** The user's registrations (roles): the account's own Office registration, and any a test adds. */
    private val registrations = mutableListOf(registration(1, "Office"))

    private fun registration(id: Long, origin: String) = jsonObj(
        "id" to id, "resourceId" to id, "resourceExternalId" to account.accountId, "application" to "phone",
        "role" to "user", "active" to true,
        "data" to jsonObj("origin" to origin, "extension" to account.extension, "kazooUserId" to account.userId,
            "phoneNumber" to account.phoneNumber, "kazooUserName" to account.userName),
        "resource" to jsonObj("data" to jsonObj("origin" to origin, "kazooAccountId" to account.accountId,
            "kazooAccountName" to account.accountName)),
    )

    /** Gives the user a further registration on the same telephony user, e.g. origin "OE" (Enterprise). */
    @Synchronized
    fun addRegistration(origin: String): Long = (registrations.size + 1L).also { registrations += registration(it, origin) }

    private fun knownLogin(loginId: String?) =
        loginId != null && (loginId.equals(account.email, true) || loginId.equals(account.userName, true))

    private fun issueTokens() = jsonObj(
        "access_token" to tokens.issue("iam-access", account.userId),
        "refresh_token" to tokens.issue("iam-refresh", account.userId),
        "token_type" to "Bearer", "expires_in" to 3600,
    )

    private fun bearer(req: Req): String {
        val token = req.header("Authorization")?.removePrefix("Bearer ")?.trim()
        if (token == null || !token.startsWith("iam-access") || tokens.subject(token) == null) unauthorized()
        return token
    }

    /** Issues a code for the sign-in page step that happens in a browser, for a test to exchange. */
    @Synchronized
    fun authorizationCode(challenge: String = ""): String = server.store.newId().also { codes[it] = challenge }

    private fun s256(verifier: String): String = java.util.Base64.getUrlEncoder().withoutPadding()
        .encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))

    private fun page(body: String) = "<html><body>$body</body></html>".toByteArray()

    init {
        val r = router
        r.on("POST", "v2/login") { req ->
            val body = req.json
            if (!knownLogin(body.str("loginId")) || body.str("password") != password) notFound("user")
            Resp.json(200, issueTokens())
        }
        // The identity provider's sign-in page: the browser shows the form, posts it back, and is
        // sent on to the app's redirect URI with a code bound to the app's code challenge.
        r.on("GET", "oauth2/authorize") { req ->
            val action = "authorize?" + req.queryAll.joinToString("&") { (k, v) -> k + "=" + java.net.URLEncoder.encode(v, "UTF-8") }
            Resp(200, "text/html", page("<form method=\"post\" action=\"$action\">" +
                "<input name=\"loginId\" value=\"${req.query["login_hint"] ?: ""}\"><input name=\"password\" type=\"password\">" +
                "<button type=\"submit\">Sign in</button></form>"))
        }
        r.on("POST", "oauth2/authorize") { req ->
            val redirect = req.query["redirect_uri"] ?: badRequest("redirect_uri")
            if (!knownLogin(req.form["loginId"]) || req.form["password"] != password) {
                return@on Resp(401, "text/html", page("Wrong email or password."))
            }
            val code = authorizationCode(req.query["code_challenge"] ?: "")
            val target = redirect + (if ("?" in redirect) "&" else "?") + "code=" + code
            Resp(200, "text/html", page("<meta http-equiv=\"refresh\" content=\"0; url=$target\">"))
        }
        r.on("POST", "oauth2/token") { req ->
            val code = req.form["code"]
            val challenge = synchronized(this) { code?.let { codes.remove(it) } } ?: badRequest("invalid_grant")
            if (challenge.isNotEmpty() && s256(req.form["code_verifier"] ?: "") != challenge) badRequest("invalid_grant")
            Resp.json(200, issueTokens())
        }
        r.on("GET", "login") { req ->
            if (!knownLogin(req.query["loginId"])) notFound("user")
            // The user signs in through the identity provider's page (not an internal password user).
            Resp.json(200, jsonObj("idpId" to "stub-idp", "internal" to false, "loginUrl" to server.iamUrl + "oauth2/authorize"))
        }
        r.on("POST", "token/refresh") { req ->
            val refresh = req.query["refreshToken"]
            if (refresh == null || !refresh.startsWith("iam-refresh") || tokens.subject(refresh) == null) unauthorized()
            tokens.revoke(refresh)
            Resp.json(200, issueTokens())
        }
        r.on("GET", "user-access/registrations") { req ->
            bearer(req)
            Resp.json(200, jsonArr(synchronized(this) { registrations.toList() }))
        }
        r.on("GET", "kazooAuthToken/provide") { req ->
            bearer(req)
            val id = req.query["registrationId"]
            if (synchronized(this) { registrations.none { it.str("id") == id } }) notFound("registration")
            Resp.json(200, jsonObj("kazooAuthToken" to tokens.issue("kazoo", account.userId),
                "kazooAccountId" to account.accountId, "kazooAccountName" to account.accountName, "kazooUserId" to account.userId))
        }
        r.on("POST", "user/reset-password") { req ->
            bearer(req)
            val body = req.json
            if (body.str("password") != password) unauthorized()
            password = body.str("new-password")?.takeIf { it.isNotEmpty() } ?: badRequest("new-password")
            Resp.empty(200)
        }
        r.on("POST", "user/forgot-password") { req ->
            if (!knownLogin(req.json.str("loginId"))) notFound("user")
            server.store.put("iam_password_resets", jsonObj("loginId" to req.json.str("loginId"),
                "template" to req.query["emailTemplateName"]))
            Resp.empty(200)
        }
        r.on("GET", "logout") { req ->
            tokens.revoke(req.query["refresh_token"])
            Resp.empty(200)
        }
    }
}
