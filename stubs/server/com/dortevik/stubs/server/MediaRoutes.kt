// Stands in for the telephony API's fax folders as the app lists them by extension
// (GET .../faxes/{folder}?filter_<brand>_ext=<extension>: the faxes of the fax boxes whose owner
// has that extension), and for its fax sending through a fax box (PUT .../faxboxes/{id}/faxes/outgoing)
// with the API's check of the destination: a fax goes only to a valid phone number (10 to 15
// digits, an optional leading +); anything else is refused with the API's 400 message, which the
// app reports as a fax it could not send. An accepted fax is kept pending in the "outgoing" folder with its
// document until the fax network (StubServer.deliverFaxes) sends it.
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
