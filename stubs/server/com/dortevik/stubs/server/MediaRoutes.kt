// Stands in for the fax endpoints of the telephony API and the web API as the app uses them
// (and the greetings' media records, created with the API's default source):
// the fax folders listed by extension (GET .../faxes/{folder}?filter_<brand>_ext=<extension>: the
// faxes of the boxes whose owner has that extension), and fax sending, through a fax box
// (PUT .../faxboxes/{id}/faxes/outgoing) or the web API (POST faxes), with the APIs' check of the
// destination: a fax goes only to a valid phone number (10 to 15 digits, an optional leading +);
// anything else is refused with the API's message "Destination Fax should be a valid phone number".
// An accepted fax is kept pending in the "outgoing" folder with its document until the fax network
// (StubServer.deliverFaxes) sends it.
package com.dortevik.stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser

internal class MediaRoutes(private val server: StubServer, private val kazoo: KazooService) {
    private val store get() = server.store

    private val validFaxNumber = Regex("""\+?\d{10,15}""")

    /** The extension of the user who owns the fax's box (or the fax itself). */
    private fun extensionOf(accountId: String, fax: JsonObject): String? {
        val owner = fax.str("owner_id")
            ?: fax.str("faxbox_id")?.let { store.get(kazoo.col("faxboxes", accountId), it) }?.str("owner_id")
            ?: return null
        val user = store.get(kazoo.col("users", accountId), owner) ?: return null
        return user.at("caller_id.internal.number")?.asString ?: user.str("presence_id")
    }

    fun install(authed: (String, String, (Req) -> Resp) -> Unit) {
        // A greeting's media record: one made without a source is an uploaded file's (the API's
        // default), as a recorded or uploaded greeting is created before its audio is sent.
        authed("PUT", "accounts/{a}/media") { req ->
            val media = req.data.deepCopy()
            if (media.str("media_source") == null) media.addProperty("media_source", "upload")
            kazoo.okFor(store.put(kazoo.col("media", req["a"]), media, store.newId()), req, 201)
        }
        authed("GET", "accounts/{a}/faxes/{folder}") { req ->
            // The brand's extension filter names the extension of the box owner.
            val byExtension = req.queryAll.firstOrNull { it.first.startsWith("filter_") && it.first.endsWith("_ext") }
            val rest = Req(req.method, req.segments, req.queryAll - listOfNotNull(byExtension).toSet(), req.headerLists, req.body)
            val faxes = store.list(kazoo.col("faxes_" + req["folder"], req["a"]))
                .filter { byExtension == null || extensionOf(req["a"], it) == byExtension.second }
                .sortedByDescending { it.long("timestamp") ?: 0 }
            kazoo.pageFor(faxes, rest)
        }
        authed("PUT", "accounts/{a}/faxboxes/{f}/faxes/outgoing") { req ->
            store.get(kazoo.col("faxboxes", req["a"]), req["f"]) ?: notFound("fax box")
            // Multipart: a JSON description and the document; or a plain JSON request.
            val parts = Multipart.parse(req)
            val desc = parts.firstOrNull { it.contentType.contains("json") }
                ?.let { JsonParser.parseString(String(it.bytes)).asJsonObject }
                ?: req.json.takeIf { parts.isEmpty() } ?: badRequest("fax description")
            val json = (desc.obj("data") ?: desc).deepCopy()
            if (!(json.str("to_number") ?: "").matches(validFaxNumber))
                badRequest("Destination Fax should be a valid phone number")
            json.addProperty("faxbox_id", req["f"])
            json.addProperty("timestamp", kazoo.now())
            json.addProperty("folder", "outgoing")
            json.addProperty("status", "pending")
            val fax = store.put(kazoo.col("faxes_outgoing", req["a"]), json)
            parts.firstOrNull { !it.contentType.contains("json") }?.let {
                store.putBlob(kazoo.col("faxes_outgoing", req["a"]), fax.str("id")!!, Blob(it.contentType, it.bytes))
            }
            kazoo.okFor(fax, req, 201, jsonObj("status" to "success"))
        }
    }
}

/**
 * The web API's fax sending (POST faxes, form parts fax[...]; the app's path when its web-API
 * sending is on), with the same check of the destination. The web API tells the outcome in the
 * body's status: a refused fax answers status 400 with the API's message.
 */
internal class WebApiFaxRoutes(private val server: StubServer) {
    private val validFaxNumber = Regex("""\+?\d{10,15}""")

    fun install(router: Router) {
        router.on("POST", "faxes") { req ->
            if (server.tokens.subject(req.query["access_token"]) == null)
                return@on Resp.json(401, jsonObj("status" to 401, "error" to "invalid access token"))
            val parts = Multipart.parse(req)
            fun part(name: String) = parts.firstOrNull { it.name == name }?.let { String(it.bytes) }
            val pdf = parts.firstOrNull { it.name == "fax[media]" }
                ?: return@on Resp.json(200, jsonObj("status" to 400, "error" to "no document"))
            val to = part("fax[remote_number]") ?: ""
            if (!to.matches(validFaxNumber))
                return@on Resp.json(200, jsonObj("status" to 400, "error" to "Destination Fax should be a valid phone number"))
            val kazoo = server.kazoo
            val box = server.store.list(kazoo.col("faxboxes")).firstOrNull { it.str("owner_id") == server.account.userId }
            val fax = server.store.put(kazoo.col("faxes_outgoing"), jsonObj(
                "faxbox_id" to box?.str("id"), "owner_id" to server.account.userId, "folder" to "outgoing", "status" to "pending",
                "from_number" to part("fax[local_number]"), "to_number" to to,
                "file_name" to part("fax[filename]"), "timestamp" to kazoo.now()))
            val type = if (part("fax[media_type]") == "pdf") "application/pdf" else pdf.contentType
            server.store.putBlob(kazoo.col("faxes_outgoing"), fax.str("id")!!, Blob(type, pdf.bytes))
            Resp.json(200, jsonObj("status" to 200, "error" to null))
        }
    }
}
