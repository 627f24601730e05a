// Stands in for the telephony server's event websocket (server.kazoo.websocket_url): a plain RFC
// 6455 server on its own port of 127.0.0.1. A client sends {"request_id", "auth_token", "action",
// "data": {"account_id", "binding"}}: "subscribe" holds the binding for that account, "ping" is
// answered; each is answered with {"action": "reply", "request_id"}, and a token the servers did not
// issue gets a reply with "status": "error" and no subscription. When the stub's store changes, a
// client holding the matching binding gets {"action": "event", "subscribed_key": <binding>, "name",
// "routing_key", "data": {"type", "id", "account_id", "rev"}}: the account, a user, a device or a
// voicemail box (a message added to it or changed) created, edited or deleted; a call's channel
// created or destroyed (with "presence.dialog" for its owner, and "conference.event.del-member.<id>.*"
// when it was in a conference); a queue recipient's state changed ("qubicle.recipient.<owner>").
package com.dortevik.stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class KazooWebSocket(private val server: StubServer) {
    private val socket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    /** Each open connection with the "account_id binding" pairs it subscribed to. */
    private val clients = ConcurrentHashMap<Socket, MutableSet<Pair<String, String>>>()
    /** Events leave in the order the store changed, off the store's lock. */
    private val sender = Executors.newSingleThreadExecutor { Thread(it, "kazoo-websocket-events").apply { isDaemon = true } }

    val url: String get() = "ws://127.0.0.1:${socket.localPort}/"

    init {
        acceptClients(socket, "kazoo-websocket", ::serve)
    }

    fun stop() {
        runCatching { socket.close() }
        clients.keys.forEach { runCatching { it.close() } }
        sender.shutdownNow()
    }

    /** The store's change of a document of [collection] ("<account>/<kind>", or "accounts"). */
    fun onStoreChange(collection: String, before: JsonObject?, after: JsonObject?) {
        val doc = after ?: before ?: return
        val verb = when { before == null -> "doc_created"; after == null -> "doc_deleted"; else -> "doc_edited" }
        val accountId = if (collection == "accounts") doc.str("id")!! else collection.substringBefore('/')
        when (if (collection == "accounts") "account" else collection.substringAfter('/')) {
            "account" -> object_(accountId, verb, "account", doc)
            "users" -> object_(accountId, verb, "user", doc)
            "devices" -> object_(accountId, verb, "device", doc)
            "vmboxes" -> object_(accountId, verb, "vmbox", doc)
            // A message in a box changes the box's counts: the box is edited.
            "vmbox_messages" -> doc.str("source_id")?.let { server.store.get("$accountId/vmboxes", it) }
                ?.let { object_(accountId, "doc_edited", "vmbox", it) }
            "channels" -> if (before == null || after == null) {
                val name = if (before == null) "CHANNEL_CREATE" else "CHANNEL_DESTROY"
                val data = data("channel", doc, accountId)
                emit(accountId, "call.$name.*", name, "call.$name.${doc.str("uuid") ?: doc.str("id")}", data)
                emit(accountId, "presence.dialog", "dialog", "presence.dialog.${doc.str("owner_id") ?: doc.str("id")}", data)
                before?.str("conference_id")?.let { conference ->
                    emit(accountId, "conference.event.del-member.$conference.*", "del-member",
                        "conference.event.del-member.$conference.${doc.str("uuid") ?: doc.str("id")}", data)
                }
            }
            "qubicle_recipients" -> emit(accountId, "qubicle.recipient.${doc.str("id")}", "sync",
                "qubicle.recipient.${doc.str("id")}", data("recipient", doc, accountId))
        }
    }

    private fun object_(accountId: String, verb: String, type: String, doc: JsonObject) =
        emit(accountId, "object.$verb.$type", verb, "object.$verb.$type.$accountId.${doc.str("id")}", data(type, doc, accountId))

    private fun data(type: String, doc: JsonObject, accountId: String) =
        jsonObj("type" to type, "id" to doc.str("id"), "account_id" to accountId, "rev" to doc.str("rev"))

    /** Sends the event to each client that holds [binding] for [accountId]. */
    private fun emit(accountId: String, binding: String, name: String, routingKey: String, data: JsonObject) {
        val msg = gson.toJson(jsonObj("action" to "event", "subscribed_key" to binding, "subscription_key" to binding,
            "name" to name, "routing_key" to routingKey, "data" to data))
        val to = clients.filter { (accountId to binding) in it.value }.keys
        if (to.isNotEmpty()) sender.execute { to.forEach { c -> runCatching { send(c, msg) }.onFailure { clients.remove(c) } } }
    }

    private fun serve(s: Socket) {
        try {
            val input = DataInputStream(s.getInputStream())
            val key = readHeaders(input)["sec-websocket-key"]
            if (key == null) {
                s.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".toByteArray())
                s.close()
                return
            }
            switchProtocols(s, key)
            val bindings = ConcurrentHashMap.newKeySet<Pair<String, String>>()
            clients[s] = bindings
            readTexts(s, input) { payload ->
                val req = runCatching { JsonParser.parseString(String(payload, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: return@readTexts
                val reply = jsonObj("action" to "reply", "request_id" to req.str("request_id"))
                if (server.tokens.subject(req.str("auth_token")) == null) reply.addProperty("status", "error")
                else if (req.str("action") == "subscribe") {
                    val d = req.obj("data")
                    val binding = d?.str("binding")
                    val accountId = d?.str("account_id")
                    if (binding == null || accountId == null) reply.addProperty("status", "error")
                    else bindings += accountId to binding
                }
                send(s, gson.toJson(reply))
            }
        } catch (_: Exception) {
        } finally {
            clients.remove(s)
            runCatching { s.close() }
        }
    }
}
