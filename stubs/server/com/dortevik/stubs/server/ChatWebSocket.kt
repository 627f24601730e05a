// Stands in for the chat server's websocket (server.chats.mattermostWebsocketUrl): a plain RFC 6455
// server on its own port of 127.0.0.1 (the JDK's HttpServer cannot switch protocols). A client
// with a token the servers issued connects; the chat service broadcasts its events ("posted",
// "channel_created", "channel_viewed"...) to every open connection, and a client's action
// ("get_statuses", a ping) is answered with a reply that carries its seq.
package com.dortevik.stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

class ChatWebSocket(private val server: StubServer, private val statuses: () -> JsonObject) {
    private val socket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val clients = CopyOnWriteArrayList<Socket>()
    private var seq = 0L

    val url: String get() = "ws://127.0.0.1:${socket.localPort}/api/v4/websocket"

    init {
        Thread({
            while (!socket.isClosed) {
                val s = runCatching { socket.accept() }.getOrNull() ?: break
                Thread({ serve(s) }, "chat-websocket-client").apply { isDaemon = true }.start()
            }
        }, "chat-websocket").apply { isDaemon = true }.start()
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
            val headers = HashMap<String, String>()
            var line = readLine(input)
            while (true) {
                line = readLine(input)
                if (line.isEmpty()) break
                headers[line.substringBefore(':').trim().lowercase()] = line.substringAfter(':').trim()
            }
            val token = headers["x-auth-token"] ?: headers["authorization"]?.removePrefix("Bearer ")?.trim()
            val key = headers["sec-websocket-key"]
            if (key == null || server.tokens.subject(token) == null) {
                s.getOutputStream().write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n".toByteArray())
                s.close()
                return
            }
            val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
            s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
                "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray())
            s.getOutputStream().flush()
            clients += s
            send(s, gson.toJson(jsonObj("event" to "hello", "data" to JsonObject(), "broadcast" to JsonObject(), "seq" to 0)))
            while (true) {
                val (op, payload) = readFrame(input) ?: break
                when (op) {
                    0x8 -> { frame(s.getOutputStream(), 0x8, ByteArray(0)); break }
                    0x9 -> frame(s.getOutputStream(), 0xA, payload)
                    0x1 -> {
                        val req = runCatching { JsonParser.parseString(String(payload, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: continue
                        val data = if (req.str("action") == "get_statuses") statuses() else JsonObject()
                        send(s, gson.toJson(jsonObj("status" to "OK", "seq_reply" to req.long("seq"), "data" to data)))
                    }
                }
            }
        } catch (_: Exception) {
        } finally {
            clients.remove(s)
            runCatching { s.close() }
        }
    }

    private fun readLine(input: DataInputStream): String {
        val sb = StringBuilder()
        while (true) {
            val b = input.read()
            if (b < 0 || b == '\n'.code) break
            if (b != '\r'.code) sb.append(b.toChar())
        }
        return sb.toString()
    }

    /** One frame from the client (masked), as its opcode and unmasked payload; null at the end. */
    private fun readFrame(input: DataInputStream): Pair<Int, ByteArray>? {
        val b0 = input.read().takeIf { it >= 0 } ?: return null
        val b1 = input.read().takeIf { it >= 0 } ?: return null
        var len = (b1 and 0x7f).toLong()
        if (len == 126L) len = input.readUnsignedShort().toLong() else if (len == 127L) len = input.readLong()
        val mask = if (b1 and 0x80 != 0) ByteArray(4).also { input.readFully(it) } else null
        val payload = ByteArray(len.toInt()).also { input.readFully(it) }
        if (mask != null) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
        return (b0 and 0x0f) to payload
    }

    private fun send(s: Socket, text: String) = frame(s.getOutputStream(), 0x1, text.toByteArray(Charsets.UTF_8))

    private fun frame(out: OutputStream, op: Int, payload: ByteArray) = synchronized(out) {
        out.write(0x80 or op)
        when {
            payload.size < 126 -> out.write(payload.size)
            payload.size < 65536 -> { out.write(126); out.write(payload.size shr 8); out.write(payload.size and 0xff) }
            else -> { out.write(127); for (i in 7 downTo 0) out.write(((payload.size.toLong() shr (8 * i)) and 0xff).toInt()) }
        }
        out.write(payload)
        out.flush()
    }
}
