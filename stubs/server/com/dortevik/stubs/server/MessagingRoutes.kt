// Stands in for the telephony API's messaging endpoints (the "messaging/..." paths): SMS limits,
// bulk campaigns with a job per recipient, and scheduled messages. A job or scheduled message is
// sent (state "completed") when its time comes or on "send_now": the stub has no SMS network, so
// sending counts against the monthly limit and keeps it as a sent message of the recipients'
// conversation (SmsRoutes' keepSent; its client id is the job's or scheduled message's id), which
// the app reads at its next sync (the server's messaging push; the stub sends no pushes).
package com.dortevik.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The account's SMS limits ("sms_limits" document "limits") with their use, as messaging/sms_limits
 * answers them; [type] "monthly" or "storage" keeps only that one.
 */
internal fun StubServer.smsLimits(type: String? = null): JsonObject {
    val limits = store.get(kazoo.col("sms_limits"), "limits") ?: JsonObject()
    val monthly = (limits.obj("monthly") ?: JsonObject()).apply { addProperty("used", smsSent()) }
    val storage = (limits.obj("storage") ?: JsonObject()).apply { addProperty("used", smsStored()) }
    return when (type) {
        "monthly" -> jsonObj("monthly" to monthly)
        "storage" -> jsonObj("storage" to storage)
        else -> jsonObj("monthly" to monthly, "storage" to storage)
    }
}

internal class MessagingRoutes(private val server: StubServer, private val kazoo: KazooService) {
    private val store get() = server.store
    private val account get() = server.account
    private val campaigns get() = kazoo.col("bulk_campaigns")
    private val bulkJobs get() = kazoo.col("bulk_jobs")
    private val scheduled get() = kazoo.col("scheduled_messages")

    private fun success(data: Any? = null): Resp {
        val body = jsonObj("status" to "success")
        if (data != null) body.add("data", toJson(data))
        return Resp.json(200, body)
    }

    private fun strings(e: JsonArray?) = e?.map { it.asString } ?: emptyList()

    private fun fromLocal(req: Req, doc: JsonObject): Boolean {
        val local = req.query["localNumber"] ?: return true
        val v = doc.get("localNumber") ?: return false
        return if (v.isJsonArray) strings(v.asJsonArray).contains(local) else v.asString == local
    }

    private fun modifiedSince(req: Req, doc: JsonObject) =
        req.query["modified_from"]?.toLongOrNull()?.let { (doc.long("modified") ?: 0) >= it } ?: true

    /** The server's scheduler: pending items whose time has come are sent. */
    private fun sendDue(collection: String) {
        val now = kazoo.now()
        // This stub sends due items only when a request reaches one of these routes and calls
        // sendDue. A job or scheduled message whose time has passed therefore stays pending until
        // the app's next messaging request. The real server's scheduler sends it at its time, with
        // no request from the client.
        store.list(collection).filter { it.str("state") == "pending" && (it.long("start_timestamp") ?: 0) + (it.long("delay") ?: 0) <= now }
            .forEach { send(collection, it) }
        if (collection == bulkJobs) store.list(campaigns).filter { it.str("status") == "active" }.forEach { c ->
            if (jobsOf(c.str("id")!!).none { it.str("state") == "pending" })
                store.patch(campaigns, c.str("id")!!, jsonObj("status" to "completed", "modified" to now))
        }
    }

    /** Sends a pending job or scheduled message [doc] of [collection] from its local number, once. */
    @Synchronized
    private fun send(collection: String, doc: JsonObject) {
        if (store.get(collection, doc.str("id")!!)?.str("state") != "pending") return
        // In this stub every send succeeds on its first attempt. The state is always set to
        // completed with attempts 1, so failure_reason, retries and retry_after keep the values
        // they were created with, and the failed count in withSummary stays zero. The real
        // server's delivery can fail or be retried.
        store.patch(collection, doc.str("id")!!, jsonObj("state" to "completed", "attempts" to 1, "modified" to kazoo.now()))
        val campaign = doc.str("campaign_id")
        server.keepSent(doc.str("localNumber")!!, strings(doc.arr("remoteNumber")), doc.str("text"),
            doc.arr("media")?.map { it.asJsonObject.str("media_id")!! } ?: emptyList(),
            doc.str("postedBy") ?: campaign?.let { store.get(campaigns, it)?.str("postedBy") },
            "clientMsgId" to doc.str("id"), if (campaign != null) "bulkCampaignId" to campaign else "scheduledMsgId" to doc.str("id"))
    }

    private fun jobsOf(campaignId: String) = store.list(bulkJobs).filter { it.str("campaign_id") == campaignId }

    private fun withSummary(c: JsonObject): JsonObject {
        val jobs = jobsOf(c.str("id")!!)
        c.add("summary", jsonObj("total" to jobs.size, "stopped" to jobs.count { it.str("state") == "stopped" },
            "failed" to jobs.count { it.str("state") == "failed" }, "pending" to jobs.count { it.str("state") == "pending" },
            "completed" to jobs.count { it.str("state") == "completed" }))
        return c
    }

    private fun campaign(id: String) = store.get(campaigns, id)?.takeIf { it.str("status") != "deleted" } ?: notFound("campaign")

    fun install(authed: (String, String, (Req) -> Resp) -> Unit) {
        // Monthly use (every text sent for the user: SmsRoutes' smsSent) and storage use (the
        // messages kept and not deleted: smsStored) of the account's SMS; limits are seeded
        // ("sms_limits" document "limits": {"monthly": {...}, "storage": {...}}), and SmsRoutes'
        // sending refuses a text past them.
        authed("GET", "messaging/sms_limits") { req ->
            sendDue(bulkJobs); sendDue(scheduled)
            kazoo.okFor(server.smsLimits(req.query["type"]), req)
        }

        // Bulk campaigns: one job per recipient, sent after the campaign's delay.
        authed("POST", "messaging/*_bulk") { req ->
            val d = req.data
            val remotes = strings(d.arr("remoteNumber")).takeIf { it.isNotEmpty() } ?: badRequest("remoteNumber")
            val local = d.str("localNumber") ?: badRequest("localNumber")
            val now = kazoo.now()
            val c = store.put(campaigns, jsonObj("account_id" to account.accountId, "owner_id" to account.userId,
                "clientCampaignId" to d.str("clientCampaignId"), "remoteNumber" to remotes, "localNumber" to listOf(local),
                "name" to d.str("name"), "text" to d.str("text"), "postedBy" to d.str("postedBy"), "modified" to now,
                "retry_after" to 0, "status" to "active", "deleted" to false))
            val id = c.str("id")!!
            store.patch(campaigns, id, jsonObj("campaignId" to id))
            remotes.forEach { to ->
                store.put(bulkJobs, jsonObj("account_id" to account.accountId, "owner_id" to account.userId, "campaign_id" to id,
                    "localNumber" to local, "remoteNumber" to listOf(to), "name" to (d.str("name") ?: ""), "text" to d.str("text"),
                    "state" to "pending", "attempts" to 0, "retries" to 0, "retry_after" to 0, "failure_reason" to "",
                    "node" to "stub", "modified" to now, "start_timestamp" to now, "delay" to (d.long("delay") ?: 0)))
            }
            sendDue(bulkJobs)
            kazoo.okFor(jsonObj("campaign_id" to id), req, 201)
        }
        authed("GET", "messaging/*_bulk") { req ->
            sendDue(bulkJobs)
            val list = store.list(campaigns).filter { it.str("status") != "deleted" && fromLocal(req, it) && modifiedSince(req, it) }
            kazoo.okFor(jsonArr(list.map { if (req.query["with_summary"] == "true") withSummary(it) else it }), req)
        }
        authed("GET", "messaging/*_bulk/jobs") { req ->
            sendDue(bulkJobs)
            kazoo.okFor(jsonArr(store.list(bulkJobs).filter { fromLocal(req, it) && modifiedSince(req, it) }), req)
        }
        authed("GET", "messaging/*_bulk/{c}") { req -> sendDue(bulkJobs); kazoo.okFor(withSummary(campaign(req["c"])), req) }
        authed("GET", "messaging/*_bulk/{c}/jobs") { req ->
            campaign(req["c"]); sendDue(bulkJobs)
            kazoo.okFor(jsonArr(jobsOf(req["c"]).filter { modifiedSince(req, it) }), req)
        }
        authed("GET", "messaging/*_bulk/{c}/messages") { req ->
            campaign(req["c"]); sendDue(bulkJobs)
            kazoo.okFor(jsonArr(jobsOf(req["c"]).map {
                jsonObj("id" to it.str("id"), "localNumber" to it.str("localNumber"), "remoteNumber" to it.arr("remoteNumber"),
                    "state" to it.str("state"), "reasonId" to 0, "reasonText" to it.str("failure_reason"), "text" to it.str("text"))
            }), req)
        }
        authed("PATCH", "messaging/*_bulk/{c}") { req ->
            val c = campaign(req["c"])
            val d = req.data
            val patch = jsonObj("modified" to kazoo.now())
            for (k in listOf("localNumber", "text", "postedBy", "name")) d.get(k)?.let { patch.add(k, it) }
            // Changes reach the jobs not yet sent.
            jobsOf(req["c"]).filter { it.str("state") == "pending" }.forEach { j ->
                val jp = jsonObj("modified" to kazoo.now())
                d.str("text")?.let { jp.addProperty("text", it) }
                d.long("delay")?.let { jp.addProperty("delay", it) }
                store.patch(bulkJobs, j.str("id")!!, jp)
            }
            sendDue(bulkJobs)
            kazoo.okFor(store.patch(campaigns, c.str("id")!!, patch), req)
        }
        authed("DELETE", "messaging/*_bulk/{c}") { req ->
            campaign(req["c"])
            jobsOf(req["c"]).filter { it.str("state") == "pending" }.forEach { store.patch(bulkJobs, it.str("id")!!, jsonObj("state" to "stopped")) }
            store.patch(campaigns, req["c"], jsonObj("status" to "deleted", "deleted" to true, "modified" to kazoo.now()))
            success()
        }
        authed("DELETE", "messaging/*_bulk/{c}/{j}") { req ->
            val job = store.get(bulkJobs, req["j"])?.takeIf { it.str("campaign_id") == req["c"] } ?: notFound("job")
            if (job.str("state") != "pending") badRequest("job already ${job.str("state")}")
            store.patch(bulkJobs, req["j"], jsonObj("state" to "stopped", "modified" to kazoo.now()))
            success()
        }

        // Scheduled messages.
        authed("POST", "messaging/*_scheduled") { req ->
            val d = req.data
            val now = kazoo.now()
            val msg = store.put(scheduled, jsonObj("account_id" to account.accountId, "owner_id" to account.userId,
                "clientScheduledId" to d.str("clientScheduledId"), "localNumber" to (d.str("localNumber") ?: badRequest("localNumber")),
                "remoteNumber" to (d.arr("remoteNumber") ?: badRequest("remoteNumber")), "text" to d.str("text"),
                "media" to strings(d.arr("media")).map { jsonObj("media_id" to it) }, "postedBy" to d.str("postedBy"),
                "delay" to (d.long("delay") ?: 0), "start_timestamp" to (d.long("start_timestamp") ?: now), "state" to "pending",
                "attempts" to 0, "retries" to 0, "retry_after" to 0, "failure_reason" to "", "node" to "stub", "modified" to now))
            sendDue(scheduled)
            kazoo.okFor(jsonObj("scheduled_msg_id" to msg.str("id")), req, 201)
        }
        fun thread(req: Req) = req.queryAll.filter { it.first == "remoteNumber" }.flatMap { it.second.split(',') }.toSet()
        fun inThread(doc: JsonObject, remotes: Set<String>) = remotes.isEmpty() || strings(doc.arr("remoteNumber")).toSet() == remotes
        authed("GET", "messaging/*_scheduled") { req ->
            sendDue(scheduled)
            val remotes = thread(req)
            kazoo.okFor(jsonObj("total" to store.list(scheduled).count {
                it.str("state") == "pending" && fromLocal(req, it) && inThread(it, remotes)
            }), req)
        }
        authed("GET", "messaging/*_scheduled/jobs") { req ->
            sendDue(scheduled)
            val remotes = thread(req)
            kazoo.okFor(jsonArr(store.list(scheduled).filter {
                it.str("state") != "deleted" && fromLocal(req, it) && inThread(it, remotes) && modifiedSince(req, it)
            }), req)
        }
        fun pending(id: String) = store.get(scheduled, id)?.takeIf { it.str("state") != "deleted" } ?: notFound("message")
        authed("GET", "messaging/*_scheduled/{m}") { req -> sendDue(scheduled); kazoo.okFor(pending(req["m"]), req) }
        authed("PATCH", "messaging/*_scheduled/{m}") { req ->
            if (pending(req["m"]).str("state") != "pending") badRequest("message already sent")
            val d = req.data
            val patch = jsonObj("modified" to kazoo.now())
            d.arr("remoteNumber")?.let { patch.add("remoteNumber", it) }
            d.str("text")?.let { patch.addProperty("text", it) }
            d.long("delay")?.let { patch.addProperty("delay", it) }
            d.long("start_timestamp")?.let { patch.addProperty("start_timestamp", it) }
            d.arr("media")?.let { m -> patch.add("media", jsonArr(strings(m).map { jsonObj("media_id" to it) })) }
            store.patch(scheduled, req["m"], patch)
            sendDue(scheduled)
            kazoo.okFor(store.get(scheduled, req["m"]), req)
        }
        authed("POST", "messaging/*_scheduled/{m}") { req ->
            if (pending(req["m"]).str("state") != "pending") badRequest("message already sent")
            when (req.data.str("action")) {
                "send_now" -> send(scheduled, pending(req["m"]))
                else -> badRequest("action")
            }
            success()
        }
        authed("DELETE", "messaging/*_scheduled/{m}") { req ->
            pending(req["m"])
            store.patch(scheduled, req["m"], jsonObj("state" to "deleted", "modified" to kazoo.now()))
            success()
        }
        authed("DELETE", "messaging/*_scheduled") { req ->
            val d = req.data
            val ids = d.arr("msgId")?.let { strings(it).toSet() }
            val local = d.str("localNumber")
            val remotes = strings(d.arr("remoteNumber")).toSet()
            if (ids == null && local == null) badRequest("msgId or localNumber")
            store.list(scheduled).filter {
                it.str("state") == "pending" && (if (ids != null) it.str("id") in ids else it.str("localNumber") == local && inThread(it, remotes))
            }.forEach { store.patch(scheduled, it.str("id")!!, jsonObj("state" to "deleted", "modified" to kazoo.now())) }
            success()
        }
    }
}
