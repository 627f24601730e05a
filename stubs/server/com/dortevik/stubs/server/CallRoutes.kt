// Stands in for the telephony API's call actions on calls in progress (CallActionHandler): the
// three-way conference that joins two channels ("channels/{uuid}" with action "three_way") and its
// participants ("conferences/{id}"). Channels are seeded (the phone network makes them); a
// conference keeps the two channels the app named, and each channel records the conference.
package com.dortevik.stubs.server

import com.google.gson.JsonObject

internal class CallRoutes(private val server: StubServer, private val kazoo: KazooService) {
    private val store get() = server.store

    private fun channel(accountId: String, uuid: String): JsonObject =
        store.list(kazoo.col("channels", accountId)).firstOrNull { it.str("uuid") == uuid || it.str("id") == uuid }
            ?: notFound("channel")

    fun install(authed: (String, String, (Req) -> Resp) -> Unit) {
        val acc = "accounts/{a}"

        // A channel action: "three_way" makes a conference of this channel and other_call_uuid and
        // answers its id; any other action is recorded on the channel.
        authed("POST", "$acc/channels/{c}") { req ->
            val ch = channel(req["a"], req["c"])
            val action = req.data.str("action") ?: badRequest("action")
            val patch = jsonObj("last_action" to action, "last_action_data" to req.data)
            if (action.contains("record")) patch.addProperty("recording", !action.contains("stop"))
            if (action != "three_way") return@authed kazoo.okFor(store.patch(kazoo.col("channels", req["a"]), ch.str("id")!!, patch), req, 202)
            val other = channel(req["a"], req.data.str("other_call_uuid") ?: badRequest("other_call_uuid"))
            if (other.str("id") == ch.str("id")) badRequest("other_call_uuid")
            val conference = store.put(kazoo.col("conferences", req["a"]), jsonObj(
                "owner_id" to server.account.userId,
                "participants" to listOf(ch, other).map { it.str("uuid") ?: it.str("id") },
                "created" to kazoo.now()))
            val id = conference.str("id")!!
            listOf(ch, other).forEach { store.patch(kazoo.col("channels", req["a"]), it.str("id")!!, jsonObj("conference_id" to id)) }
            store.patch(kazoo.col("channels", req["a"]), ch.str("id")!!, patch)
            kazoo.okFor(jsonObj("three_way_conf_id" to id), req, 202)
        }

        // A conference and who is in it: the channels it joined that are still up.
        authed("GET", "$acc/conferences/{id}") { req ->
            val conference = store.get(kazoo.col("conferences", req["a"]), req["id"]) ?: notFound("conference")
            val channels = store.list(kazoo.col("channels", req["a"]))
            val participants = conference.arr("participants")!!.map { it.asString }.mapNotNull { uuid ->
                channels.firstOrNull { (it.str("uuid") ?: it.str("id")) == uuid }?.let { ch ->
                    jsonObj("call_id" to uuid, "caller_id_name" to (ch.str("caller_id_name") ?: ""),
                        "caller_id_number" to (ch.str("caller_id_number") ?: ""), "conference_uuid" to req["id"],
                        "join_time" to (conference.long("created") ?: 0), "three_way_caller_id_number" to (ch.str("destination") ?: ""),
                        "duration" to (kazoo.now() - (conference.long("created") ?: kazoo.now())))
                }
            }
            kazoo.okFor(jsonObj("owner_id" to conference.str("owner_id")), req, 200, jsonObj("metadata" to jsonObj(
                "participants" to participants, "participant_count" to participants.size, "moderators" to 0,
                "conference_id" to req["id"])))
        }
    }
}
