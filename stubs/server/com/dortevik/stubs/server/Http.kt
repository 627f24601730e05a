// Stands in for the web frameworks of the app's servers: a request/response pair over the JDK's
// HttpServer, a small path router, and the JSON helpers (Gson) that every stub service shares.
package com.dortevik.stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.security.MessageDigest

val gson: Gson = GsonBuilder().serializeNulls().create()

class Req(
    val method: String,
    /** Path segments below the service prefix, already URL-decoded. */
    val segments: List<String>,
    /** Every query parameter in order; a name may repeat (filter_not_type=a&filter_not_type=b). */
    val queryAll: List<Pair<String, String>>,
    /** Header values by lower-case name; a header may come more than once. */
    val headerLists: Map<String, List<String>>,
    val body: ByteArray,
) {
    val headers: Map<String, String> = headerLists.mapValues { it.value.firstOrNull() ?: "" }

    /** Path variables filled in by the router ({name} segments). */
    val params = HashMap<String, String>()

    val query: Map<String, String> = queryAll.toMap()

    operator fun get(name: String): String = params[name] ?: error("no path variable $name")

    fun header(name: String): String? = headers[name.lowercase()]

    val text: String get() = String(body, Charsets.UTF_8)

    /** The JSON body, or an empty object when there is none. */
    val json: JsonObject
        get() = if (body.isEmpty()) JsonObject() else
            JsonParser.parseString(text).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }

    /** A form-encoded body (application/x-www-form-urlencoded). */
    val form: Map<String, String> get() = parseQuery(text)

    /** The request's Kazoo-style payload: the "data" member of the JSON body. */
    val data: JsonObject get() = json.obj("data") ?: JsonObject()
}

class Resp(val status: Int, val contentType: String, val body: ByteArray) {
    companion object {
        fun json(status: Int, element: JsonElement) =
            Resp(status, "application/json", gson.toJson(element).toByteArray())

        fun bytes(contentType: String, body: ByteArray) = Resp(200, contentType, body)

        fun empty(status: Int = 204) = Resp(status, "text/plain", ByteArray(0))
    }
}

/** An answer with an HTTP error status, thrown from a handler and written by the router. */
class HttpError(val status: Int, message: String) : RuntimeException(message)

fun notFound(what: String): Nothing = throw HttpError(404, "$what not found")
fun badRequest(what: String): Nothing = throw HttpError(400, what)
fun unauthorized(): Nothing = throw HttpError(401, "invalid credentials")

/**
 * Routes by method and path. A pattern segment is a literal, `{name}` (any segment, kept as a path
 * variable), or `*suffix` (any segment ending with suffix, kept under the name `*suffix`: the
 * app's vendor-prefixed resource names).
 */
class Router {
    private class Route(val method: String, val pattern: List<String>, val handler: (Req) -> Resp)

    private val routes = ArrayList<Route>()

    fun on(method: String, pattern: String, handler: (Req) -> Resp) {
        routes += Route(method, pattern.trim('/').split('/').filter { it.isNotEmpty() }, handler)
    }

    fun dispatch(req: Req): Resp? {
        for (route in routes) {
            if (route.method != req.method || route.pattern.size != req.segments.size) continue
            val params = HashMap<String, String>()
            val matches = route.pattern.indices.all { i ->
                val p = route.pattern[i]
                val s = req.segments[i]
                when {
                    p.startsWith("{") -> { params[p.trim('{', '}')] = s; true }
                    p.startsWith("*") -> s.endsWith(p.substring(1)) && s.length > p.length - 1 &&
                        run { params[p] = s; true }
                    else -> p == s
                }
            }
            if (matches) {
                req.params.putAll(params)
                return route.handler(req)
            }
        }
        return null
    }
}

fun parseQuery(raw: String?): Map<String, String> = parseQueryAll(raw).toMap()

fun parseQueryAll(raw: String?): List<Pair<String, String>> {
    if (raw.isNullOrEmpty()) return emptyList()
    return raw.split('&').filter { it.isNotEmpty() }.map {
        val eq = it.indexOf('=')
        if (eq < 0) decode(it) to "" else decode(it.substring(0, eq)) to decode(it.substring(eq + 1))
    }
}

private fun decode(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

fun HttpExchange.toReq(prefix: String): Req {
    val path = requestURI.rawPath.removePrefix(prefix)
    val segments = path.split('/').filter { it.isNotEmpty() }.map { decode(it) }
    val headers = requestHeaders.entries.associate { it.key.lowercase() to it.value.toList() }
    return Req(requestMethod.uppercase(), segments, parseQueryAll(requestURI.rawQuery), headers, requestBody.readBytes())
}

fun HttpExchange.send(resp: Resp) {
    responseHeaders.add("Content-Type", resp.contentType)
    if (resp.body.isEmpty()) {
        sendResponseHeaders(resp.status, -1)
    } else {
        sendResponseHeaders(resp.status, resp.body.size.toLong())
        responseBody.use { it.write(resp.body) }
    }
    close()
}

// ---- JSON helpers ----

fun jsonObj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((k, v) in pairs) add(k, toJson(v))
}

fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject().apply { v.forEach { (k, e) -> add(k.toString(), toJson(e)) } }
    is Iterable<*> -> JsonArray().apply { v.forEach { add(toJson(it)) } }
    else -> gson.toJsonTree(v)
}

fun jsonArr(items: Iterable<Any?>): JsonArray = toJson(items) as JsonArray

fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject
fun JsonObject.arr(key: String): JsonArray? = get(key)?.takeIf { it.isJsonArray }?.asJsonArray
fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
fun JsonObject.long(key: String): Long? = get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
    ?.let { if (it.isNumber) it.asLong else it.asString.toLongOrNull() }

/** The value at a dotted path ("do_not_disturb.enabled"), or null. */
fun JsonObject.at(path: String): JsonElement? {
    var cur: JsonElement = this
    for (part in path.split('.')) {
        cur = (cur as? JsonObject)?.get(part) ?: return null
    }
    return cur.takeIf { !it.isJsonNull }
}

/** Copies the members of [patch] into this object, merging nested objects; a null removes (a PATCH). */
fun JsonObject.merge(patch: JsonObject): JsonObject {
    for ((k, v) in patch.entrySet()) {
        val old = get(k)
        if (v.isJsonNull) remove(k)
        else if (v.isJsonObject && old != null && old.isJsonObject) old.asJsonObject.merge(v.asJsonObject)
        else add(k, v.deepCopy())
    }
    return this
}

fun md5(s: String): String =
    MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
