// Stands in for the chat server's websocket (server.chats.mattermostWebsocketUrl): a plain RFC 6455
// server on its own port of 127.0.0.1 (the JDK's HttpServer cannot switch protocols). A client
// with a token the servers issued connects; the chat service broadcasts its events ("posted",
// "channel_created", "channel_viewed", "status_change"...) to every open connection, and a client's
// action ("get_statuses", a ping) is answered with a reply that carries its seq ("get_statuses"
// with each user's status that the chat service keeps).
package com.dortevik.stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

class ChatWebSocket(private val server: StubServer, private val statuses: () -> JsonObject) {
    private val socket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val clients = CopyOnWriteArrayList<Socket>()
    private var seq = 0L

    val url: String get() = "ws://127.0.0.1:${socket.localPort}/api/v4/websocket"

    init {
        acceptClients(socket, "chat-websocket", ::serve)
    }

    /** Sends an event to every connected client. */
    fun broadcast(event: String, channelId: String?, data: JsonObject = JsonObject()) {
        if (channelId != null) data.addProperty("channel_id", channelId)
        val msg = synchronized(this) {
            jsonObj("event" to event, "data" to data, "broadcast" to jsonObj("channel_id" to channelId), "seq" to seq++)
        }
        clients.forEach { c -> runCatching { send(c, gson.toJson(msg)) }.onFailure { clients.remove(c) } }
    }

    fun stop() {
        runCatching { socket.close() }
        clients.forEach { runCatching { it.close() } }
    }

    private fun serve(s: Socket) {
        try {
            val input = DataInputStream(s.getInputStream())
            val headers = readHeaders(input)
            val token = headers["x-auth-token"] ?: headers["authorization"]?.removePrefix("Bearer ")?.trim()
            val key = headers["sec-websocket-key"]
            if (key == null || server.tokens.subject(token) == null) {
                s.getOutputStream().write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n".toByteArray())
                s.close()
                return
            }
            switchProtocols(s, key)
            clients += s
            send(s, gson.toJson(jsonObj("event" to "hello", "data" to JsonObject(), "broadcast" to JsonObject(), "seq" to 0)))
            readTexts(s, input) { payload ->
                val req = runCatching { JsonParser.parseString(String(payload, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: return@readTexts
                val data = if (req.str("action") == "get_statuses") statuses() else JsonObject()
                send(s, gson.toJson(jsonObj("status" to "OK", "seq_reply" to req.long("seq"), "data" to data)))
            }
        } catch (_: Exception) {
        } finally {
            clients.remove(s)
            runCatching { s.close() }
        }
    }
}
