// Stands in for the servers' databases: an in-memory store of JSON documents per collection (the
// telephony server's account databases, the chat server's tables) and of uploaded files.
package com.dortevik.stubs.server

import com.google.gson.JsonObject
import java.util.UUID

class Blob(val contentType: String, val bytes: ByteArray)

class Store {
    private val collections = HashMap<String, LinkedHashMap<String, JsonObject>>()
    private val blobs = HashMap<String, Blob>()
    private var revision = 0

    /** Told of each document created (before null), replaced or merged, or deleted (after null). */
    @Volatile
    var onChange: ((collection: String, before: JsonObject?, after: JsonObject?) -> Unit)? = null

    fun newId(): String = UUID.randomUUID().toString().replace("-", "")

    @Synchronized
    fun list(collection: String): List<JsonObject> =
        collections[collection]?.values?.map { it.deepCopy() } ?: emptyList()

    @Synchronized
    fun get(collection: String, id: String): JsonObject? = collections[collection]?.get(id)?.deepCopy()

    /** Creates or replaces a document; it keeps its "id" (or gets a new one) and a new "rev". */
    @Synchronized
    fun put(collection: String, doc: JsonObject, id: String = doc.str("id") ?: newId()): JsonObject {
        val stored = doc.deepCopy()
        stored.addProperty("id", id)
        stored.addProperty("rev", "${++revision}-${md5(id + revision).take(8)}")
        val before = collections.getOrPut(collection) { LinkedHashMap() }.put(id, stored)
        onChange?.invoke(collection, before?.deepCopy(), stored.deepCopy())
        return stored.deepCopy()
    }

    /** Merges [patch] into a document; null when it does not exist. */
    @Synchronized
    fun patch(collection: String, id: String, patch: JsonObject): JsonObject? {
        val doc = collections[collection]?.get(id) ?: return null
        return put(collection, doc.merge(patch).apply { remove("rev") }, id)
    }

    @Synchronized
    fun delete(collection: String, id: String): JsonObject? {
        blobs.remove("$collection/$id")
        return collections[collection]?.remove(id)?.also { onChange?.invoke(collection, it.deepCopy(), null) }
    }

    @Synchronized
    fun putBlob(collection: String, id: String, blob: Blob) {
        blobs["$collection/$id"] = blob
    }

    @Synchronized
    fun blob(collection: String, id: String): Blob? = blobs["$collection/$id"]
}
