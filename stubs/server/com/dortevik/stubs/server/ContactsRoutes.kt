// Stands in for the telephony API's phone books (the vendor-prefixed "..._phonebooks" collection):
// the company, shared and per-user business books with their entries. A book is created with its
// first entries (PUT), entries are added or changed by a PATCH of the book (an entry with a known
// id replaces it, one without an id is added with a new id), and removed by a POST of actions
// ({"id": ..., "action": "delete"}). Books are kept in the account's "phonebooks" collection, which
// the tests seed through StubServer.addDocument.
package com.dortevik.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal class ContactsRoutes(private val server: StubServer, private val kazoo: KazooService) {
    private val store get() = server.store

    private fun books(accountId: String) = kazoo.col("phonebooks", accountId)

    /** The entries of [data] with ids: each new one gets its own. */
    private fun withIds(entries: JsonArray?): List<JsonObject> =
        entries?.map { e -> e.asJsonObject.deepCopy().apply { if (str("id").isNullOrEmpty()) addProperty("id", store.newId()) } } ?: emptyList()

    private fun book(req: Req) = store.get(books(req["a"]), req["b"]) ?: notFound("phone book")

    fun install(authed: (String, String, (Req) -> Resp) -> Unit) {
        val acc = "accounts/{a}"
        val list = "$acc/*_phonebooks"

        // The account's books, without their entries.
        authed("GET", list) { req ->
            kazoo.pageFor(store.list(books(req["a"])).map { it.apply { remove("entries") } }, req)
        }
        authed("GET", "$list/{b}") { req -> kazoo.okFor(book(req), req) }

        authed("PUT", list) { req ->
            val data = req.data.deepCopy()
            if (data.str("name").isNullOrEmpty()) badRequest("a phone book needs a name")
            data.add("entries", jsonArr(withIds(data.arr("entries"))))
            data.addProperty("account_id", req["a"])
            kazoo.okFor(store.put(books(req["a"]), data, store.newId()), req, 201)
        }

        // Adds or changes entries.
        authed("PATCH", "$list/{b}") { req ->
            val old = book(req)
            val entries = old.arr("entries")?.map { it.asJsonObject }?.toMutableList() ?: mutableListOf()
            for (entry in withIds(req.data.arr("entries"))) {
                val i = entries.indexOfFirst { it.str("id") == entry.str("id") }
                if (i >= 0) entries[i] = entry else entries += entry
            }
            old.add("entries", jsonArr(entries))
            kazoo.okFor(store.put(books(req["a"]), old, req["b"]), req)
        }

        // Entry actions: "delete" removes the entry.
        authed("POST", "$list/{b}") { req ->
            val old = book(req)
            val deleted = req.data.arr("entries")?.map { it.asJsonObject }
                ?.filter { it.str("action") == "delete" }?.mapNotNull { it.str("id") }?.toSet() ?: emptySet()
            val kept = old.arr("entries")?.map { it.asJsonObject }?.filter { it.str("id") !in deleted } ?: emptyList()
            old.add("entries", jsonArr(kept))
            kazoo.okFor(store.put(books(req["a"]), old, req["b"]), req)
        }
    }
}
