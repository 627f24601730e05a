// Stands in for the telephony API's settings endpoints that the account collections do not
// cover: the entries of a list (the dynamic caller ID numbers are the entries of the account's
// first list; entries are kept in the "list_entries" collection, each naming its "list_id"), and
// an extension's preferences, whose "basic" block (name, email), "call_forward" block (the user's
// forwarding) and "advanced" block (its outgoing caller ID) are read from the user who has the
// extension, as the server's view of that user is one document.
package com.dortevik.stubs.server

import com.google.gson.JsonObject

internal class SettingsRoutes(private val server: StubServer, private val kazoo: KazooService) {
    private val store get() = server.store

    fun install(authed: (String, String, (Req) -> Resp) -> Unit) {
        authed("GET", "accounts/{a}/lists/{l}/entries") { req ->
            store.get(kazoo.col("lists", req["a"]), req["l"]) ?: notFound("list")
            kazoo.pageFor(store.list(kazoo.col("list_entries", req["a"])).filter { it.str("list_id") == req["l"] }, req)
        }

        authed("GET", "accounts/{a}/extensions/{ext}") { req ->
            val doc = store.get(kazoo.col("extension_prefs", req["a"]), req["ext"]) ?: JsonObject()
            val user = store.list(kazoo.col("users", req["a"])).firstOrNull { it.str("presence_id") == req["ext"] }
            if (user != null) {
                val extension = doc.getAsJsonObject("extension") ?: JsonObject().also { doc.add("extension", it) }
                val basic = extension.getAsJsonObject("basic") ?: JsonObject().also { extension.add("basic", it) }
                for (key in listOf("first_name", "last_name", "email")) user.get(key)?.let { basic.add(key, it) }
                // Forwarding and the outgoing caller ID are the user's own (its call_forward and caller_id).
                val cf = user.obj("call_forward") ?: JsonObject()
                fun flag(key: String) = cf.at(key)?.asBoolean == true
                extension.add("call_forward", jsonObj("enabled" to flag("enabled"), "forwarding_number" to (cf.str("number") ?: ""),
                    "require_keypress" to flag("require_keypress"), "keep_caller_id" to flag("keep_caller_id"),
                    "ring_local" to !flag("substitute"), "mode" to if (flag("failover")) "enabled_when_offline" else "always_disabled"))
                extension.add("advanced", jsonObj("outgoing_caller_id" to user.at("caller_id.external.number")?.asString))
            }
            kazoo.okFor(doc, req)
        }
    }
}
