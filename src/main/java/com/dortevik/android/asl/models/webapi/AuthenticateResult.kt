package com.dortevik.android.asl.models.webapi

/**
 * Who a successful sign-in authenticated: the user name (login), the customer key, the tenant, and
 * the Kazoo account and owner (user) ids.
 */
data class AuthenticateResult(
    val userName: String,
    val customerPk: String?,
    val tenant: String,
    val accountId: String,
    val ownerId: String
)
