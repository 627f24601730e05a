// Stands in for the access-code service (the address the app keeps under the access-code service
// URL setting): it answers the account's access code with the customer it belongs to and that
// customer's telephony REST API URL, and any other code with 404.
package com.dortevik.stubs.server

class AccessCodeService(private val server: StubServer) {
    val router = Router()
    private val account get() = server.account

    init {
        router.on("GET", "codes/{access_code}") { req ->
            if (!req["access_code"].equals(account.accessCode, ignoreCase = true)) notFound("access code")
            Resp.json(200, jsonObj(
                "Kazoo_Cust" to account.customerName,
                "Kazoo_API_URL" to server.kazooUrl,
            ))
        }
    }
}
