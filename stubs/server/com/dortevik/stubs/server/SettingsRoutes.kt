// Stands in for the telephony API's settings endpoints that the account collections do not
// cover: the entries of a list (the dynamic caller ID numbers are the entries of the account's
// first list). Entries are kept in the "list_entries" collection, each naming its "list_id".
package com.dortevik.stubs.server

internal class SettingsRoutes(private val server: StubServer, private val kazoo: KazooService) {
    private val store get() = server.store

    fun install(authed: (String, String, (Req) -> Resp) -> Unit) {
        authed("GET", "accounts/{a}/lists/{l}/entries") { req ->
            store.get(kazoo.col("lists", req["a"]), req["l"]) ?: notFound("list")
            kazoo.pageFor(store.list(kazoo.col("list_entries", req["a"])).filter { it.str("list_id") == req["l"] }, req)
        }
    }
}
