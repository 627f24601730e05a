// Stands in for every web server the app talks to, on one port of 127.0.0.1: the telephony REST
// API (/kazoo/), the IAM sign-in API (/iam/), the web API (/webapi/ and /webapi2/) and the chat
// server (/chat/), and the access-code service (/access-codes/). Start it, point the app config
// at its URLs, seed what the phone network would bring (voicemails, call-log entries, faxes), and
// stop it.
package com.dortevik.stubs.server

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/** The one account the servers know: the credentials they accept and who they belong to. */
data class StubAccount(
    /** Login name; the phone number is accepted too. */
    val userName: String = "office",
    val extension: String = "101",
    val password: String = "secret",
    val phoneNumber: String = "+16505550100",
    val email: String = "user@example.com",
    val accountId: String = "a0000000000000000000000000000001",
    val accountName: String = "Test Office",
    val userId: String = "u0000000000000000000000000000001",
    val firstName: String = "Test",
    val lastName: String = "User",
    /** The code the access-code service knows, and the customer (app name) it stands for. */
    val accessCode: String = "office-code",
    val customerName: String = "office",
)

class StubServer private constructor(val account: StubAccount) {
    val store = Store()
    val tokens = Tokens()

    /** The account's current password: the sign-in services check it, a password change sets it. */
    @Volatile
    var password: String = account.password

    private lateinit var http: HttpServer
    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** server.kazoo.url (and the account's own URL). */
    val kazooUrl: String get() = baseUrl + "kazoo/"
    /** server.iam.apiServerAddress */
    val iamUrl: String get() = baseUrl + "iam/"
    /** server.webApiUrl */
    val webApiUrl: String get() = baseUrl + "webapi/"
    /** server.webApiUrlV2 */
    val webApiUrlV2: String get() = baseUrl + "webapi2/"
    /** server.chats.mattermostServerUrl (the token proxy shares it) */
    val chatUrl: String get() = baseUrl + "chat/"
    /** The access-code service URL setting of the select-app screen. */
    val accessCodesUrl: String get() = baseUrl + "access-codes/"

    val kazoo = KazooService(this)
    val iam = IamService(this)
    val webApi = WebApiService(this)
    val chat = ChatService(this)
    val accessCodes = AccessCodeService(this)
    /** server.kazoo.websocket_url: the telephony server's events, on a port of its own. */
    val kazooWebSocket = KazooWebSocket(this)

    private fun bind() {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.executor = Executors.newFixedThreadPool(4)
        mount("/kazoo/", kazoo.router)
        mount("/iam/", iam.router)
        mount("/webapi/", webApi.router)
        mount("/webapi2/", webApi.routerV2)
        mount("/chat/", chat.router)
        mount("/access-codes/", accessCodes.router)
        http.start()
    }

    private fun mount(prefix: String, router: Router) {
        http.createContext(prefix) { ex ->
            val resp = try {
                router.dispatch(ex.toReq(prefix)) ?: throw HttpError(404, "no such endpoint")
            } catch (e: HttpError) {
                Resp.json(e.status, jsonObj(
                    "error" to e.status.toString(),
                    "message" to e.message,
                    "status" to "error",
                    "data" to jsonObj("message" to e.message),
                ))
            } catch (e: Exception) {
                Resp.json(500, jsonObj("error" to "500", "message" to e.toString(), "status" to "error"))
            }
            ex.send(resp)
        }
    }

    fun stop() {
        chat.stop()
        kazooWebSocket.stop()
        http.stop(0)
        (http.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
    }

    // ---- Seeding: what the phone network, not the app, puts on the servers ----

    /** Adds a call-log (CDR) entry for the user; [cdr] holds the CDR fields (direction, from, to...). */
    fun addCallLog(cdr: JsonObject): JsonObject = kazoo.addCallLog(cdr)

    /** Leaves a voicemail in a box (the user's own box when [boxId] is null), with its audio. */
    @JvmOverloads
    fun addVoicemail(callerNumber: String, callerName: String?, audio: ByteArray, seconds: Int = 0, boxId: String? = null): JsonObject =
        kazoo.addVoicemail(callerNumber, callerName, audio, boxId, seconds)

    /** Records the call of a call-log entry (its id), with the recording's audio. */
    fun addRecording(cdrId: String, audio: ByteArray): JsonObject = kazoo.addRecording(cdrId, audio)

    /** Sends the pending outgoing faxes: they move to the outbox. */
    fun deliverFaxes(): List<JsonObject> = kazoo.deliverFaxes()

    /** Receives a fax into the account's fax box, with its PDF. */
    fun addFax(fromNumber: String, pdf: ByteArray): JsonObject = kazoo.addFax(fromNumber, pdf)

    /** Adds any telephony document (e.g. "users", "channels", "qubicle_queues") to the account. */
    fun addDocument(collection: String, doc: JsonObject): JsonObject = store.put(kazoo.col(collection), doc)

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(account: StubAccount = StubAccount()): StubServer =
            StubServer(account).apply { kazoo.seedAccount(); store.onChange = kazooWebSocket::onStoreChange; bind() }
    }
}

/** Tokens the stub servers issue, and whom they were issued to. */
class Tokens {
    private val issued = HashMap<String, String>()

    @Synchronized
    fun issue(kind: String, subject: String): String =
        "$kind-${java.util.UUID.randomUUID()}".also { issued[it] = subject }

    @Synchronized
    fun subject(token: String?): String? = token?.let { issued[it] }

    @Synchronized
    fun revoke(token: String?) {
        issued.remove(token)
    }
}
