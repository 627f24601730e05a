// Stands in for nothing by itself: the RFC 6455 handshake and framing that the stub's websockets
// (ChatWebSocket, KazooWebSocket) share, on plain sockets (the JDK's HttpServer cannot switch
// protocols).
package com.dortevik.stubs.server

import java.io.DataInputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64

/** Serves each client that connects to [socket] on a thread of its own, until the socket closes. */
internal fun acceptClients(socket: ServerSocket, name: String, serve: (Socket) -> Unit) {
    Thread({
        while (!socket.isClosed) {
            val s = runCatching { socket.accept() }.getOrNull() ?: break
            Thread({ serve(s) }, "$name-client").apply { isDaemon = true }.start()
        }
    }, name).apply { isDaemon = true }.start()
}

/** Reads the client's frames until it closes: answers pings and hands each text frame to [onText]. */
internal fun readTexts(s: Socket, input: DataInputStream, onText: (ByteArray) -> Unit) {
    while (true) {
        val (op, payload) = readFrame(input) ?: break
        when (op) {
            0x8 -> { frame(s.getOutputStream(), 0x8, ByteArray(0)); break }
            0x9 -> frame(s.getOutputStream(), 0xA, payload)
            0x1 -> onText(payload)
        }
    }
}

/** The request line and headers of an upgrade request, as lower-case header names to values. */
internal fun readHeaders(input: DataInputStream): Map<String, String> {
    val headers = HashMap<String, String>()
    readLine(input)
    while (true) {
        val line = readLine(input)
        if (line.isEmpty()) break
        headers[line.substringBefore(':').trim().lowercase()] = line.substringAfter(':').trim()
    }
    return headers
}

/** Answers the upgrade request whose Sec-WebSocket-Key is [key]. */
internal fun switchProtocols(s: Socket, key: String) {
    val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
    s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
        "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray())
    s.getOutputStream().flush()
}

internal fun readLine(input: DataInputStream): String {
    val sb = StringBuilder()
    while (true) {
        val b = input.read()
        if (b < 0 || b == '\n'.code) break
        if (b != '\r'.code) sb.append(b.toChar())
    }
    return sb.toString()
}

/** One frame from the client (masked), as its opcode and unmasked payload; null at the end. */
internal fun readFrame(input: DataInputStream): Pair<Int, ByteArray>? {
    val b0 = input.read().takeIf { it >= 0 } ?: return null
    val b1 = input.read().takeIf { it >= 0 } ?: return null
    var len = (b1 and 0x7f).toLong()
    if (len == 126L) len = input.readUnsignedShort().toLong() else if (len == 127L) len = input.readLong()
    val mask = if (b1 and 0x80 != 0) ByteArray(4).also { input.readFully(it) } else null
    val payload = ByteArray(len.toInt()).also { input.readFully(it) }
    if (mask != null) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
    return (b0 and 0x0f) to payload
}

internal fun send(s: Socket, text: String) = frame(s.getOutputStream(), 0x1, text.toByteArray(Charsets.UTF_8))

internal fun frame(out: OutputStream, op: Int, payload: ByteArray) = synchronized(out) {
    out.write(0x80 or op)
    when {
        payload.size < 126 -> out.write(payload.size)
        payload.size < 65536 -> { out.write(126); out.write(payload.size shr 8); out.write(payload.size and 0xff) }
        else -> { out.write(127); for (i in 7 downTo 0) out.write(((payload.size.toLong() shr (8 * i)) and 0xff).toInt()) }
    }
    out.write(payload)
    out.flush()
}
