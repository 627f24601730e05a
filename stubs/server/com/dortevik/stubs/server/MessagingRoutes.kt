// Stands in for the telephony API's messaging endpoints (the "messaging/..." paths): SMS limits,
// bulk campaigns with their jobs and messages, and scheduled messages with their jobs.
package com.dortevik.stubs.server

import com.google.gson.JsonObject

internal class MessagingRoutes(private val server: StubServer, private val kazoo: KazooService) {
    private val store get() = server.store
    private val campaigns get() = kazoo.col("bulk_campaigns")
    private val bulkJobs get() = kazoo.col("bulk_jobs")
    private val scheduled get() = kazoo.col("scheduled_messages")

    private fun success(req: Req, data: Any? = null): Resp {
        val body = jsonObj("status" to "success")
        if (data != null) body.add("data", toJson(data))
        return Resp.json(200, body)
    }

    private fun localNumber(req: Req, doc: JsonObject) =
        req.query["localNumber"]?.let { doc.str("localNumber") == it || doc.str("from") == it } ?: true

    private fun modifiedFrom(req: Req, doc: JsonObject) =
        req.query["modified_from"]?.toLongOrNull()?.let { (doc.long("modified") ?: 0) >= it } ?: true

    /** One job per recipient: what a campaign or scheduled message sends. */
    private fun jobsFor(parent: String, doc: JsonObject, jobs: String): List<JsonObject> {
        val to = doc.arr("to")?.map { it.asString } ?: listOfNotNull(doc.str("remoteNumber") ?: doc.str("to"))
        return to.map { number ->
            store.put(jobs, jsonObj("parent_id" to parent, "to" to number, "status" to "pending",
                "send_at" to (doc.long("send_at") ?: doc.long("sendAt")), "modified" to System.currentTimeMillis()))
        }
    }

    fun install(r: Router, authed: (String, String, (Req) -> Resp) -> Unit) {
        // Monthly and storage use of the account's SMS, counted from what it has sent.
        authed("GET", "messaging/sms_limits") { req ->
            val limits = store.get(kazoo.col("sms_limits"), "limits") ?: JsonObject()
            val used = store.list(bulkJobs).size + store.list(kazoo.col("scheduled_jobs")).count { it.str("status") == "sent" }
            val monthly = (limits.obj("monthly") ?: JsonObject()).apply { addProperty("used", used) }
            val storage = (limits.obj("storage") ?: JsonObject()).apply { addProperty("used", used) }
            val data = when (req.query["type"]) {
                "monthly" -> jsonObj("monthly" to monthly)
                "storage" -> jsonObj("storage" to storage)
                else -> jsonObj("monthly" to monthly, "storage" to storage)
            }
            kazoo.okFor(data, req)
        }

        // Bulk campaigns.
        authed("POST", "messaging/*_bulk") { req ->
            val doc = req.data.deepCopy().apply { addProperty("modified", System.currentTimeMillis()); addProperty("status", "active") }
            val campaign = store.put(campaigns, doc)
            jobsFor(campaign.str("id")!!, campaign, bulkJobs)
            kazoo.okFor(campaign, req, 201)
        }
        authed("GET", "messaging/*_bulk") { req ->
            val list = store.list(campaigns).filter { localNumber(req, it) && modifiedFrom(req, it) }.map { c ->
                if (req.query["with_summary"] == "true") c.apply { add("summary", summary(c.str("id")!!)) } else c
            }
            kazoo.okFor(jsonArr(list), req)
        }
        authed("GET", "messaging/*_bulk/jobs") { req -> kazoo.pageFor(store.list(bulkJobs).filter { modifiedFrom(req, it) }, req) }
        authed("GET", "messaging/*_bulk/{c}") { req ->
            val c = store.get(campaigns, req["c"]) ?: notFound("campaign")
            kazoo.okFor(c.apply { add("summary", summary(req["c"])) }, req)
        }
        authed("GET", "messaging/*_bulk/{c}/jobs") { req -> kazoo.pageFor(store.list(bulkJobs).filter { it.str("parent_id") == req["c"] }, req) }
        authed("GET", "messaging/*_bulk/{c}/messages") { req ->
            val c = store.get(campaigns, req["c"]) ?: notFound("campaign")
            kazoo.okFor(jsonArr(store.list(bulkJobs).filter { it.str("parent_id") == req["c"] }.map {
                jsonObj("id" to it.str("id"), "to" to it.str("to"), "text" to c.str("text"), "status" to it.str("status"))
            }), req)
        }
        authed("PATCH", "messaging/*_bulk/{c}") { req ->
            val c = store.patch(campaigns, req["c"], req.data.apply { addProperty("modified", System.currentTimeMillis()) }) ?: notFound("campaign")
            kazoo.okFor(c, req)
        }
        authed("DELETE", "messaging/*_bulk/{c}") { req ->
            store.delete(campaigns, req["c"]) ?: notFound("campaign")
            store.list(bulkJobs).filter { it.str("parent_id") == req["c"] }.forEach { store.delete(bulkJobs, it.str("id")!!) }
            success(req)
        }
        authed("DELETE", "messaging/*_bulk/{c}/{j}") { req ->
            store.patch(bulkJobs, req["j"], jsonObj("status" to "canceled", "modified" to System.currentTimeMillis())) ?: notFound("job")
            success(req)
        }

        // Scheduled messages: one document each, a job per recipient.
        val jobs = kazoo.col("scheduled_jobs")
        authed("POST", "messaging/*_scheduled") { req ->
            val msg = store.put(scheduled, req.data.deepCopy().apply { addProperty("status", "scheduled"); addProperty("modified", System.currentTimeMillis()) })
            jobsFor(msg.str("id")!!, msg, jobs)
            kazoo.okFor(msg, req, 201)
        }
        authed("GET", "messaging/*_scheduled") { req ->
            val remotes = req.queryAll.filter { it.first == "remoteNumber" }.map { it.second }.toSet()
            val list = store.list(scheduled).filter { m ->
                localNumber(req, m) && m.str("status") == "scheduled" &&
                    (remotes.isEmpty() || (m.arr("to")?.map { it.asString } ?: listOfNotNull(m.str("remoteNumber"))).any { it in remotes })
            }
            kazoo.okFor(jsonArr(list.groupBy { it.str("threadId") ?: it.str("remoteNumber") ?: "" }
                .map { (thread, items) -> jsonObj("threadId" to thread, "count" to items.size, "next" to items.minOf { it.long("send_at") ?: 0 }) }), req)
        }
        authed("GET", "messaging/*_scheduled/jobs") { req -> kazoo.pageFor(store.list(jobs).filter { modifiedFrom(req, it) }, req) }
        authed("GET", "messaging/*_scheduled/{m}") { req -> kazoo.okFor(store.get(scheduled, req["m"]) ?: notFound("message"), req) }
        authed("PATCH", "messaging/*_scheduled/{m}") { req ->
            kazoo.okFor(store.patch(scheduled, req["m"], req.data.apply { addProperty("modified", System.currentTimeMillis()) }) ?: notFound("message"), req)
        }
        authed("POST", "messaging/*_scheduled/{m}") { req ->
            val action = req.data.str("action") ?: badRequest("action")
            val status = when (action) { "send_now", "send" -> "sent"; "cancel" -> "canceled"; else -> "scheduled" }
            store.patch(scheduled, req["m"], jsonObj("status" to status, "modified" to System.currentTimeMillis())) ?: notFound("message")
            store.list(jobs).filter { it.str("parent_id") == req["m"] }.forEach { store.patch(jobs, it.str("id")!!, jsonObj("status" to status)) }
            success(req)
        }
        authed("DELETE", "messaging/*_scheduled/{m}") { req ->
            store.patch(scheduled, req["m"], jsonObj("status" to "canceled", "modified" to System.currentTimeMillis())) ?: notFound("message")
            success(req)
        }
        authed("DELETE", "messaging/*_scheduled") { req ->
            val ids = req.data.arr("ids")?.map { it.asString }?.toSet()
            val thread = req.data.str("threadId") ?: req.data.str("thread_id")
            store.list(scheduled).filter { (ids != null && it.str("id") in ids) || (thread != null && it.str("threadId") == thread) }
                .forEach { store.patch(scheduled, it.str("id")!!, jsonObj("status" to "canceled")) }
            success(req)
        }
    }

    private fun summary(campaignId: String): JsonObject {
        val jobs = store.list(bulkJobs).filter { it.str("parent_id") == campaignId }
        return jsonObj("total" to jobs.size, "sent" to jobs.count { it.str("status") == "sent" },
            "pending" to jobs.count { it.str("status") == "pending" }, "canceled" to jobs.count { it.str("status") == "canceled" })
    }
}
