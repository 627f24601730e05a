/*
 * JSON body for password login, sent to the v2/login endpoint.
 */
package com.dortevik.android.asl.login.iam.webapi.models

class IamTokensRequest(
    val loginId: String,
    val password: String,
)
