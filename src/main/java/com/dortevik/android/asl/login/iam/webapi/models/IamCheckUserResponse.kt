/*
 * Reply to the email check; internal and idpId decide the login path.
 */
package com.dortevik.android.asl.login.iam.webapi.models

class IamCheckUserResponse(
    val idpId: String,
    val internal: Boolean,
    val loginUrl: String,
)
